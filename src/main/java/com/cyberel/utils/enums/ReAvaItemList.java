/*
 * Gives named handles to cyberel stacks: set stores a size-1 copy, and get hands out fresh copies
 * at any size.
 */
package com.cyberel.utils.enums;

import net.minecraft.item.ItemStack;

public enum ReAvaItemList {

    BlazeSword,
    BlazeShovel,
    BlazeHoe,
    CrystalAxe,
    CrystalPickaxe,
    MatterCluster,
    SoulFarmland;

    private ItemStack stack;
    private boolean hasBeenSet;

    public ReAvaItemList set(ItemStack aStack) {
        if (aStack == null) throw new IllegalArgumentException(name() + " was set to null");
        hasBeenSet = true;
        // The stored stack is a copy, so later changes to the caller's stack don't reach it.
        stack = aStack.func_77946_l();
        stack.field_77994_a = 1;
        return this;
    }

    public boolean hasBeenSet() {
        return hasBeenSet;
    }

    /**
     * Throws until set has been called; aAmount is narrowed to int, e.g. get(64) returns a new
     * 64-stack.
     */
    public ItemStack get(long aAmount) {
        if (!hasBeenSet) throw new IllegalStateException(name() + " was used before it was set");
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = (int) aAmount;
        return copy;
    }
}
