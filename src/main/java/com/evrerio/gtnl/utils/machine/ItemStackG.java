package com.evrerio.gtnl.utils.machine;

import net.minecraft.item.ItemStack;

/**
 * One kind of item in an amount that may pass an int.
 */
public class ItemStackG {

    private final ItemStack item;
    private long amount;

    public ItemStackG(ItemStack item, long amount) {
        this.item = item.func_77946_l();
        this.item.field_77994_a = 1;
        this.amount = amount;
    }

    /** The amount as stacks of at most Integer.MAX_VALUE each; empty when nothing is held. */
    public ItemStack[] flat() {
        if (amount <= 0) return new ItemStack[0];
        int count = (int) ((amount - 1) / Integer.MAX_VALUE + 1);
        ItemStack[] stacks = new ItemStack[count];
        long left = amount;
        for (int i = 0; i < count; i++) {
            ItemStack stack = item.func_77946_l();
            stack.field_77994_a = (int) Math.min(left, Integer.MAX_VALUE);
            left -= stack.field_77994_a;
            stacks[i] = stack;
        }
        return stacks;
    }
}
