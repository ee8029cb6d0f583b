// Stand-in for ModularUI 2's InvWrapper: only what the stand-ins call.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** A Minecraft inventory as an item handler: a slot takes what the inventory allows there, up to its stack limit. */
public class InvWrapper implements IItemHandlerModifiable {

    private final IInventory inventory;

    public InvWrapper(IInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getSlots() {
        return inventory.func_70302_i_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.func_70301_a(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inventory.func_70299_a(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack == null || stack.field_77994_a <= 0) return null;
        if (!inventory.func_94041_b(slot, stack)) return stack;
        ItemStack existing = getStackInSlot(slot);
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (existing != null) {
            if (!stack.func_77969_a(existing) || !ItemStack.func_77970_a(stack, existing)) return stack;
            limit -= existing.field_77994_a;
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.field_77994_a);
        if (!simulate) {
            ItemStack placed = stack.func_77946_l();
            placed.field_77994_a = moved + (existing == null ? 0 : existing.field_77994_a);
            // The inventory's markDirty is not called after the slot is set, unlike ModularUI's
            // InvWrapper, which calls it on a real insert.
            setStackInSlot(slot, placed);
        }
        if (moved >= stack.field_77994_a) return null;
        ItemStack rest = stack.func_77946_l();
        rest.field_77994_a -= moved;
        return rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        if (existing == null || amount <= 0) return null;
        int moved = Math.min(amount, existing.field_77994_a);
        // Extracting here never calls the inventory's markDirty, unlike ModularUI's InvWrapper,
        // which calls it after decrStackSize.
        if (!simulate) return inventory.func_70298_a(slot, moved);
        ItemStack taken = existing.func_77946_l();
        taken.field_77994_a = moved;
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inventory.func_70297_j_();
    }
}
