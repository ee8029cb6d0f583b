package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import java.util.List;

/** Receives the cycles found for an output. */
public interface ICraftingCycleHost {

    /**
     * Delivers the cycles found for output together with the search's overflow flag.
     */
    void gtnl$cyclesFound(IAEStack<?> output, List<RecursivePatternFinder.Cycle> cycles, boolean overflowed);
}
