// Stand-in for AE2's TunnelPatternExpander (GTNH fork): replaces tunnel inputs by what they stand for.
package appeng.util;

import java.util.List;

import appeng.api.storage.data.IAEStack;
import appeng.me.cache.CraftingGridCache;

public final class TunnelPatternExpander {

    private TunnelPatternExpander() {}

    // Returns null when no input is a tunnel, so callers keep the pattern's own inputs.
    public static List<IAEStack<?>> expandInputs(IAEStack<?>[] inputs, CraftingGridCache grid, Object context) {
        // No tunnel items exist in this host, so there is nothing to expand.
        return null;
    }
}
