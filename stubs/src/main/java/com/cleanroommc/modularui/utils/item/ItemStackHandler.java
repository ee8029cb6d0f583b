// Stand-in for ModularUI 2's ItemStackHandler: only what this mod calls.
package com.cleanroommc.modularui.utils.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ItemStackHandler implements IItemHandlerModifiable {

    protected List<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = new ArrayList<>(Collections.nCopies(size, null));
    }

    /** Slots over the given list, which holds their stacks. */
    public ItemStackHandler(List<ItemStack> stacks) {
        this.stacks = stacks;
    }

    /** Replaces the slots with {@code size} empty ones. */
    public void setSize(int size) {
        this.stacks = new ArrayList<>(Collections.nCopies(size, null));
    }

    public List<ItemStack> getStacks() {
        return stacks;
    }

    public NBTTagCompound serializeNBT() {
        NBTTagList items = new NBTTagList();
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack stack = stacks.get(slot);
            if (stack == null) continue;
            NBTTagCompound item = new NBTTagCompound();
            item.func_74768_a("Slot", slot);
            stack.func_77955_b(item);
            items.func_74742_a(item);
        }
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Items", items);
        tag.func_74768_a("Size", stacks.size());
        return tag;
    }

    public void deserializeNBT(NBTTagCompound tag) {
        setSize(tag.func_150297_b("Size", 3) ? tag.func_74762_e("Size") : stacks.size());
        NBTTagList items = tag.func_150295_c("Items", 10);
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound item = items.func_150305_b(i);
            int slot = item.func_74762_e("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.func_77949_a(item));
        }
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack == null || stack.field_77994_a <= 0) return null;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks.get(slot);
        int limit = getStackLimit(slot, stack);
        if (existing != null) {
            if (!stack.func_77969_a(existing) || !ItemStack.func_77970_a(stack, existing)) return stack;
            limit -= existing.field_77994_a;
        }
        if (limit <= 0) return stack;
        boolean reachedLimit = stack.field_77994_a > limit;
        if (!simulate) {
            if (existing == null) stacks.set(slot, reachedLimit ? copyWithSize(stack, limit) : stack);
            else existing.field_77994_a += reachedLimit ? limit : stack.field_77994_a;
            onContentsChanged(slot);
        }
        return reachedLimit ? copyWithSize(stack, stack.field_77994_a - limit) : null;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing == null) return null;
        int toExtract = Math.min(amount, existing.func_77976_d());
        if (existing.field_77994_a <= toExtract) {
            if (simulate) return existing.func_77946_l();
            stacks.set(slot, null);
            onContentsChanged(slot);
            return existing;
        }
        if (!simulate) {
            stacks.set(slot, copyWithSize(existing, existing.field_77994_a - toExtract));
            onContentsChanged(slot);
        }
        return copyWithSize(existing, toExtract);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    protected int getStackLimit(int slot, ItemStack stack) {
        return Math.min(getSlotLimit(slot), stack.func_77976_d());
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {}

    private static ItemStack copyWithSize(ItemStack stack, int size) {
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = size;
        return copy;
    }
}
