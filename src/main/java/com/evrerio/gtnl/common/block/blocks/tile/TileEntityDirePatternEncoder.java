/*
 * Holds the state of the dire pattern encoder: an 81-slot recipe grid, a one-slot result, and two
 * pattern slots, where slot 0 takes blank patterns and slot 1 receives the encoded one. setRecipe
 * fills the grid from an NBT map and computes the result through DireCrafting. encode then writes
 * the grid and result into an AE encoded ultimate pattern. Each inventory marks the tile dirty on
 * change and is saved under its own key.
 */
package com.evrerio.gtnl.common.block.blocks.tile;

import appeng.api.AEApi;
import appeng.container.ContainerNull;

import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.compat.avaritia.DireCrafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;

/**
 * Encodes Avaritia extreme (9 by 9) crafting recipes into patterns: an 81-slot recipe grid, its
 * output, and a blank-pattern input with an encoded-pattern output.
 */
public class TileEntityDirePatternEncoder extends TileEntity {

    /**
     * Side length of the square recipe grid, so the crafting inventory has 9 * 9 = 81 slots.
     */
    public static final int GRID = 9;

    private final IInventory crafting = new Inventory("crafting", GRID * GRID);
    private final IInventory output = new Inventory("output", 1);
    private final IInventory patterns = new Inventory("patterns", 2);

    public IInventory getCrafting() {
        return crafting;
    }

    public IInventory getOutput() {
        return output;
    }

    public IInventory getPatterns() {
        return patterns;
    }

    /** Replaces the recipe grid: slots not in the map are emptied. The output is what the grid crafts. */
    public void setRecipe(NBTTagCompound recipe) {
        // A throwaway crafting grid on a ContainerNull mirrors the slots, so DireCrafting can
        // match the recipe against them.
        InventoryCrafting grid = new InventoryCrafting(new ContainerNull(), GRID, GRID);
        for (int i = 0; i < crafting.func_70302_i_(); i++) {
            // Recipe keys are slot indices written as decimal strings, "0" to "80", each holding a
            // saved stack; a missing key empties that slot.
            String key = Integer.toString(i);
            crafting.func_70299_a(
                i,
                recipe.func_74764_b(key) ? ItemStack.func_77949_a(recipe.func_74775_l(key)) : null);
            grid.func_70299_a(i, crafting.func_70301_a(i));
        }
        // The result is computed only after all 81 slots are set, and the tile is then marked
        // dirty.
        output.func_70299_a(0, DireCrafting.output(grid, field_145850_b));
        func_70296_d();
    }

    /** Encodes the grid and its output into a blank pattern: the 81 inputs as a list, the output as one tag. */
    public void encode() {
        ItemStack blank = patterns.func_70301_a(0);
        ItemStack result = output.func_70301_a(0);
        ItemStack encoded = AEApi.instance().definitions().items().encodedUltimatePattern().maybeStack(1).orNull();
        // Encoding happens only when a blank and a result are present, the encoded pattern item
        // can be made, and slot 1 is empty, so an earlier pattern is never overwritten.
        if (blank == null || result == null || encoded == null || patterns.func_70301_a(1) != null) return;
        NBTTagList in = new NBTTagList();
        for (int i = 0; i < crafting.func_70302_i_(); i++) {
            ItemStack stack = crafting.func_70301_a(i);
            // Empty slots are written as empty compounds instead of being skipped, so list
            // position i always matches grid slot i.
            in.func_74742_a(stack == null ? new NBTTagCompound() : stack.func_77955_b(new NBTTagCompound()));
        }
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("in", in);
        tag.func_74782_a("out", result.func_77955_b(new NBTTagCompound()));
        encoded.func_77982_d(tag);
        // One blank is consumed only after the pattern is fully built.
        patterns.func_70298_a(0, 1);
        patterns.func_70299_a(1, encoded);
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74782_a("crafting", PortableItem.writeItems(crafting));
        tag.func_74782_a("output", PortableItem.writeItems(output));
        tag.func_74782_a("patterns", PortableItem.writeItems(patterns));
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        read(tag, "crafting", crafting);
        read(tag, "output", output);
        read(tag, "patterns", patterns);
    }

    private static void read(NBTTagCompound tag, String key, IInventory inventory) {
        // Every slot is emptied first, so slots missing from the saved list come back empty
        // instead of keeping their old stacks.
        for (int i = 0; i < inventory.func_70302_i_(); i++) inventory.func_70299_a(i, null);
        PortableItem.readItems(tag.func_150295_c(key, 10), inventory);
    }

    /**
     * Passes each change on to the owning tile's dirty marking, so edits made through a screen are
     * saved with the tile.
     */
    private class Inventory extends InventoryBasic {

        Inventory(String name, int size) {
            super(name, false, size);
        }

        @Override
        public void func_70296_d() {
            TileEntityDirePatternEncoder.this.func_70296_d();
        }
    }
}
