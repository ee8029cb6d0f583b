// Stand-in for ModularUI 2's ModularSlot: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.utils.item.IItemHandler;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

public class ModularSlot {

    private final IItemHandler itemHandler;
    private final int index;
    private boolean canTake = true, canPut = true;
    private String slotGroupName;
    private Predicate<ItemStack> filter = stack -> true;

    public ModularSlot(IItemHandler itemHandler, int index) {
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    public int getSlotIndex() {
        return index;
    }

    public ItemStack getStack() {
        return itemHandler.getStackInSlot(index);
    }

    public ModularSlot accessibility(boolean canTake, boolean canPut) {
        this.canTake = canTake;
        this.canPut = canPut;
        return this;
    }

    public boolean canTake() {
        return canTake;
    }

    public ModularSlot slotGroup(String name) {
        this.slotGroupName = name;
        return this;
    }

    public String getSlotGroupName() {
        return slotGroupName;
    }

    public ModularSlot filter(Predicate<ItemStack> filter) {
        this.filter = filter;
        return this;
    }

    public boolean isItemValid(ItemStack stack) {
        return canPut && filter.test(stack);
    }

    public int getItemStackLimit(ItemStack stack) {
        return Math.min(itemHandler.getSlotLimit(index), stack.func_77976_d());
    }
}
