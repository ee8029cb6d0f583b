// Stand-in for Minecraft 1.7.10's TileEntityFurnace: the fuel burn times, for the stood-in items and blocks.
package net.minecraft.tileentity;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class TileEntityFurnace extends TileEntity {

    /** Ticks a fuel stack burns: wooden blocks 300, a stick 100, anything else 0. */
    public static int func_145952_a(ItemStack stack) {
        if (stack == null) return 0;
        Item item = stack.func_77973_b();
        if (item instanceof ItemBlock && Block.func_149634_a(item).func_149688_o() == Material.field_151575_d) return 300;
        if (item == Items.field_151055_y) return 100;
        return 0;
    }
}
