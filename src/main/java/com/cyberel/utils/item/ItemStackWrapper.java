/*
 * Lets item stacks act as hash-map keys, as ToolHelper's counting maps use them. equals and
 * hashCode read the same three fields, so equal wrappers always hash alike.
 */
package com.cyberel.utils.item;

import java.util.Objects;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Map key for a stack: two wrappers are equal when item, damage and NBT match; the stack size is
 * ignored.
 */
public final class ItemStackWrapper {

    private final ItemStack stack;

    public ItemStackWrapper(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack stack() {
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ItemStackWrapper wrapper)) return false;
        // Two null stacks count as equal; a null stack and a non-null stack never do.
        if (stack == null || wrapper.stack == null) return stack == wrapper.stack;
        return stack.func_77973_b() == wrapper.stack.func_77973_b()
            && stack.func_77960_j() == wrapper.stack.func_77960_j()
            && Objects.equals(stack.func_77978_p(), wrapper.stack.func_77978_p());
    }

    @Override
    public int hashCode() {
        if (stack == null) return 0;
        // The hash is (itemId * 31 + damage) * 31 + nbtHash, so stacks that differ only in size
        // share a hash and compare equal.
        int hash = Item.func_150891_b(stack.func_77973_b());
        hash = 31 * hash + stack.func_77960_j();
        return 31 * hash + Objects.hashCode(stack.func_77978_p());
    }
}
