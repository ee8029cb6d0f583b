/*
 * Wraps a block as an item whose subclasses supply tooltips for each integer value and a spawn
 * flag. The tooltip method feeds the stack's value into getTooltips and appends the result, then
 * adds two translated notes when spawning is off.
 */
package com.evrerio.gtnl.common.block.casings.casing;

import com.gtnllib.utils.MetaTooltipUtils;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public abstract class MetaItemBlockBase extends ItemBlock {

    public MetaItemBlockBase(Block block) {
        super(block);

        func_77627_a(true);
        func_77656_e(0);
    }

    /**
     * Returns the block that the constructor handed to ItemBlock.
     */
    public Block getThisBlock() {
        return this.field_150939_a;
    }

    public abstract boolean canCreatureSpawn();

    @SideOnly(Side.CLIENT)
    public abstract String[] getTooltips(int tier);

    public String func_77667_c(ItemStack aStack) {
        // Joins the block's string with the stack's damage, so damage 3 gives that string followed
        // by ".3".
        return field_150939_a.func_149739_a() + "." + getDamage(aStack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack aItemStack, EntityPlayer p_77624_2_, List<String> theTooltipsList, boolean p_77624_4_) {
        // A null stack adds no lines at all.
        if (null == aItemStack) return;
        final String[] tooltips = getTooltips(aItemStack.func_77960_j());
        MetaTooltipUtils.appendTooltips(tooltips, theTooltipsList);

        // These two notes follow the tier tooltips, and only appear when the subclass returns
        // false.
        if (!canCreatureSpawn()) {
            theTooltipsList.add(StatCollector.func_74838_a("gtnl.tooltip.no_mobs_spawn"));
            theTooltipsList.add(StatCollector.func_74838_a("gtnl.tooltip.no_tile_entity_spawn"));
        }
    }

    /**
     * Returns the value unchanged, so 5 maps to 5.
     */
    public int func_77647_b(int aMeta) {
        return aMeta;
    }
}
