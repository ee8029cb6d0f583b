/*
 * Item form of a ladder block whose tooltip gets three localized lines: two shared smeltery brick
 * lines first, then its own line.
 */
package com.evrerio.gtnl.common.block.blocks.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class ItemBlockSearedLadder extends ItemBlock {

    public ItemBlockSearedLadder(Block block) {
        super(block);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> tooltip, boolean advanced) {
        // The lines are appended in this order, so the borrowed brick text always comes before the
        // ladder-specific key.
        tooltip.add(StatCollector.func_74838_a("smeltery.brick.tooltip1"));
        tooltip.add(StatCollector.func_74838_a("smeltery.brick.tooltip2"));
        tooltip.add(StatCollector.func_74838_a("gtnl.block.seared_ladder.tooltip.0"));
    }
}
