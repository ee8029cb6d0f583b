/*
 * Backs a cell workbench GUI with an item in a player inventory slot instead of a block. Every
 * access reads the stack in that slot again and checks it is still the workbench item, so nothing
 * is written once the slot holds something else. The one-slot cell inventory is filled from the
 * stack's Cell list when the host is built, and it is written back to that list each time it is
 * marked dirty. The ore filter is never cached: it is read from and written to the tag under
 * OreFilter on each call.
 */
package com.evrerio.gtnl.common.item.cellworkbench;

import appeng.helpers.IOreFilterable;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * A cell workbench carried in a slot of the player's inventory. The cell it holds and its ore
 * filter are kept in the workbench stack's tag.
 */
public class PortableCellWorkbenchHost implements IOreFilterable {

    private static final String CELL = "Cell";
    private static final String FILTER = "OreFilter";

    private final InventoryPlayer playerInventory;
    private final Item item;
    private final int slot;
    /**
     * Holds at most one cell, and the slot's stack limit is one; every markDirty copies the slot
     * back into the workbench stack's tag.
     */
    private final IInventory cellInventory = new InventoryBasic("cell", false, 1) {

        @Override
        public int func_70297_j_() {
            return 1;
        }

        @Override
        public void func_70296_d() {
            saveCell(this);
        }
    };
    /**
     * True only while the constructor fills the cell inventory, so saveCell skips the writes that
     * filling itself triggers.
     */
    private boolean loading;

    public PortableCellWorkbenchHost(InventoryPlayer playerInventory, Item item, int slot) {
        this.playerInventory = playerInventory;
        this.item = item;
        this.slot = slot;
        ItemStack stack = getItemStack();
        if (stack != null && stack.func_77942_o()) {
            loading = true;
            // Type 10 asks for a list of compounds; a tag without a Cell entry yields an empty
            // list, which leaves the slot empty.
            PortableItem.readItems(stack.func_77978_p().func_150295_c(CELL, 10), cellInventory);
            loading = false;
        }
    }

    public int getSlot() {
        return slot;
    }

    /** The workbench stack, or null once its slot holds something else. */
    public ItemStack getItemStack() {
        ItemStack stack = slot >= 0 && slot < playerInventory.func_70302_i_() ? playerInventory.func_70301_a(slot)
            : null;
        // Compares only the item, not its metadata, so any stack of that item in the slot counts
        // as the workbench.
        return stack != null && stack.func_77973_b() == item ? stack : null;
    }

    public boolean isValid(EntityPlayer player) {
        return player.field_71071_by == playerInventory && getItemStack() != null;
    }

    public IInventory getCellInventory() {
        return cellInventory;
    }

    private NBTTagCompound tag() {
        ItemStack stack = getItemStack();
        if (stack == null) return null;
        // Gives the stack an empty tag first, so saveCell and setFilter always have a compound to
        // write into.
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        return stack.func_77978_p();
    }

    private void saveCell(IInventory inventory) {
        if (loading) return;
        NBTTagCompound tag = tag();
        if (tag != null) tag.func_74782_a(CELL, PortableItem.writeItems(inventory));
    }

    @Override
    public String getFilter() {
        ItemStack stack = getItemStack();
        return stack != null && stack.func_77942_o() ? stack.func_77978_p()
            .func_74779_i(FILTER) : "";
    }

    @Override
    public void setFilter(String filter) {
        NBTTagCompound tag = tag();
        // A null filter is stored as the empty string, which is also what getFilter returns for a
        // stack with no tag.
        if (tag != null) tag.func_74778_a(FILTER, filter == null ? "" : filter);
    }
}
