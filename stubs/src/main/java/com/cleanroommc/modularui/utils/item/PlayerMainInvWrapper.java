// Stand-in for ModularUI 2's PlayerMainInvWrapper: only what this mod calls.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class PlayerMainInvWrapper implements IItemHandlerModifiable {

    private final InventoryPlayer inventory;

    public PlayerMainInvWrapper(InventoryPlayer inventory) {
        this.inventory = inventory;
    }

    public InventoryPlayer getInventoryPlayer() {
        return inventory;
    }

    @Override
    public int getSlots() {
        return inventory.field_70462_a.length;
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
        if (stack == null) return null;
        ItemStack existing = getStackInSlot(slot);
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (existing != null) {
            if (!stack.func_77969_a(existing) || !ItemStack.func_77970_a(stack, existing)) return stack;
            limit -= existing.field_77994_a;
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.field_77994_a);
        if (!simulate) {
            ItemStack placed = existing == null ? stack.func_77946_l() : existing;
            placed.field_77994_a = existing == null ? moved : existing.field_77994_a + moved;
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
        ItemStack taken = existing.func_77946_l();
        taken.field_77994_a = moved;
        if (!simulate) {
            if (moved >= existing.field_77994_a) setStackInSlot(slot, null);
            else existing.field_77994_a -= moved;
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inventory.func_70297_j_();
    }
}
