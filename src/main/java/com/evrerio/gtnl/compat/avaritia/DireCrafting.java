/*
 * Looks up Avaritia extreme crafting recipes and reads a Dire Crafting table's grid. Both public
 * methods return null when Avaritia is not loaded. output passes the grid and world to
 * ExtremeCraftingManager, and inputs turns each table slot into a SimpleItem.
 */
package com.evrerio.gtnl.compat.avaritia;

import com.evrerio.gtnl.utils.SimpleItem;

import cpw.mods.fml.common.Optional;

import fox.spiteful.avaritia.crafting.ExtremeCraftingManager;
import fox.spiteful.avaritia.tile.TileEntityDireCrafting;

import gregtech.api.enums.Mods;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class DireCrafting {

    public static ItemStack output(InventoryCrafting grid, World world) {
        return Mods.Avaritia.isModLoaded() ? findOutput(grid, world) : null;
    }

    public static SimpleItem[] inputs(TileEntity tile) {
        return Mods.Avaritia.isModLoaded() ? readInputs(tile) : null;
    }

    @Optional.Method(modid = "Avaritia")
    private static ItemStack findOutput(InventoryCrafting grid, World world) {
        return ExtremeCraftingManager.getInstance()
            .findMatchingRecipe(grid, world);
    }

    @Optional.Method(modid = "Avaritia")
    private static SimpleItem[] readInputs(TileEntity tile) {
        if (tile instanceof TileEntityDireCrafting table) {
            // The array holds 81 entries, a 9 by 9 grid. Slot i lands at index i - 1, so a table
            // with 82 slots fills indexes 0 through 80. Any other kind of tile gives null.
            SimpleItem[] inputs = new SimpleItem[81];
            // Slot 0 is skipped; the grid is read from slot 1 onwards.
            for (int i = 1; i < table.getSizeInventory(); i++) {
                inputs[i - 1] = SimpleItem.getInstance(table.getStackInSlot(i));
            }
            return inputs;
        }
        return null;
    }
}
