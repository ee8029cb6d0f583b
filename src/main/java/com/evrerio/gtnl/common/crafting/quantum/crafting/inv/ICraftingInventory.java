package com.evrerio.gtnl.common.crafting.quantum.crafting.inv;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;

/** Stock a calculation draws from and returns to. */
public interface ICraftingInventory {

    void insert(AEKey what, long amount, Actionable mode);

    /** Returns how much was (or, simulated, would be) taken, at most {@code amount}. */
    long extract(AEKey what, long amount, Actionable mode);

    /** Stored keys sharing the fuzzy group of {@code input}. */
    Iterable<AEKey> findFuzzyTemplates(AEKey input);
}
