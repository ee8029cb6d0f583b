/*
 * Item form of a block that appends a single localized description line to the tooltip list it is
 * given.
 */
package com.evrerio.gtnl.common.block.blocks.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class ItemBlockPlayerLeash extends ItemBlock {

    public ItemBlockPlayerLeash(Block block) {
        super(block);
    }

    /**
     * It ignores the stack, player and advanced flag, so every stack shows the same line.
     */
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> tooltip, boolean advanced) {
        tooltip.add(StatCollector.func_74838_a("gtnl.block.player_leash.tooltip.0"));
    }
}
