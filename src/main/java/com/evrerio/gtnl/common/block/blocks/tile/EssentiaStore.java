/*
 * Keeps the essentia of one tile as per-aspect amounts in a LinkedHashMap, under one capacity
 * shared by every aspect, so the sum of the amounts is what is bounded. add stores what fits and
 * returns the overflow; take removes a full amount or nothing. write and read save the map as an
 * Aspects list of key and amount tags in insertion order.
 */
package com.evrerio.gtnl.common.block.blocks.tile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import thaumcraft.api.aspects.Aspect;

/**
 * Aspect amounts of one essentia tile, sharing one capacity; kept in insertion order.
 */
final class EssentiaStore {

    private final Map<Aspect, Integer> amounts = new LinkedHashMap<>();
    private final int capacity;

    EssentiaStore(int capacity) {
        this.capacity = capacity;
    }

    int capacity() {
        return capacity;
    }

    /**
     * The total is summed afresh on each call, and add calls it too, so the cost grows with the
     * number of aspects held.
     */
    int total() {
        int total = 0;
        for (int amount : amounts.values()) total += amount;
        return total;
    }

    int get(Aspect aspect) {
        return aspect == null ? 0 : amounts.getOrDefault(aspect, 0);
    }

    /** Stores as much as fits and returns the part that did not fit. */
    int add(Aspect aspect, int amount) {
        // A null aspect stores nothing and hands the whole positive amount back. A zero or
        // negative amount returns 0.
        if (aspect == null || amount <= 0) return Math.max(0, amount);
        // Example: capacity 256 holding 250, offered 10: accepted = min(10, 6) = 6, and 4 is
        // returned.
        int accepted = Math.min(amount, capacity - total());
        // A full store returns the offered amount untouched.
        if (accepted <= 0) return amount;
        amounts.merge(aspect, accepted, Integer::sum);
        return amount - accepted;
    }

    /** Takes the whole amount or nothing. */
    boolean take(Aspect aspect, int amount) {
        if (aspect == null || amount < 0) return false;
        int stored = get(aspect);
        if (stored < amount) return false;
        // An aspect that reaches zero is removed, so the map holds no zero entries; read likewise
        // skips amounts below 1.
        if (stored == amount) amounts.remove(aspect);
        else amounts.put(aspect, stored - amount);
        return true;
    }

    int clear() {
        int total = total();
        amounts.clear();
        return total;
    }

    void write(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Aspect, Integer> entry : amounts.entrySet()) {
            NBTTagCompound aspectTag = new NBTTagCompound();
            aspectTag.func_74778_a("key", entry.getKey().getTag());
            aspectTag.func_74768_a("amount", entry.getValue());
            list.func_74742_a(aspectTag);
        }
        tag.func_74782_a("Aspects", list);
    }

    void read(NBTTagCompound tag) {
        // Cleared first, so loading replaces the current contents instead of adding to them.
        amounts.clear();
        NBTTagList list = tag.func_150295_c("Aspects", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound aspectTag = list.func_150305_b(i);
            // Unknown aspect keys and non-positive amounts are dropped; a key that appears twice
            // has its amounts added together.
            Aspect aspect = Aspect.getAspect(aspectTag.func_74779_i("key"));
            int amount = aspectTag.func_74762_e("amount");
            if (aspect != null && amount > 0) amounts.merge(aspect, amount, Integer::sum);
        }
    }
}
