package com.evrerio.gtnl.utils.item;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class MetaItemStackUtils {

    /**
     * Records the meta as in use and returns one stack of it.
     */
    public static ItemStack initMetaItemStack(int meta, Item item, IntSet metaSet) {
        metaSet.add(meta);
        return new ItemStack(item, 1, meta);
    }

    /**
     * Sets the tooltip lines of one meta, replacing any set before.
     */
    public static void metaItemStackTooltipsAdd(Int2ObjectMap<String[]> tooltipsMap, int meta, String[] tooltips) {
        tooltipsMap.put(meta, tooltips);
    }
}
