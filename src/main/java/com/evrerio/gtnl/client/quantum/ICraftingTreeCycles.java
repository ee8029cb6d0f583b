/*
 * GUI-side contract for a tree's ring state: set a cycle index, open a cycle into a ring view with
 * an optional stack filter, close that view, and read hovered pattern matches.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** GUI-side access to the crafting ring state of a crafting tree. */
public interface ICraftingTreeCycles {

    void gtnl$setCycles(CraftingCycleIndex index);

    @Nullable
    CraftingRingView gtnl$ringView();

    boolean gtnl$openCycle(RecursivePatternFinder.Cycle cycle, @Nullable IAEStack<?> filter);

    void gtnl$closeRingView();

    List<CraftingCycleIndex.Match> gtnl$hoveredPatterns();
}
