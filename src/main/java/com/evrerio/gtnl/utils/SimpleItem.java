package com.evrerio.gtnl.utils;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * An item and its damage value, without count or NBT. Equal pairs share one instance.
 */
public final class SimpleItem {

    private static final Map<SimpleItem, SimpleItem> INSTANCES = new ConcurrentHashMap<>();

    public final Item item;
    public final int meta;

    private SimpleItem(Item item, int meta) {
        this.item = item;
        this.meta = meta;
    }

    /** Null for a null stack or a stack without an item. */
    public static SimpleItem getInstance(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return null;
        SimpleItem key = new SimpleItem(stack.func_77973_b(), stack.func_77960_j());
        return INSTANCES.computeIfAbsent(key, k -> k);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleItem other && other.item == item && other.meta == meta;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(item), meta);
    }
}
