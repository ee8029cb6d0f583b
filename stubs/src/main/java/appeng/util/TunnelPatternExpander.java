// Stand-in for AE2's TunnelPatternExpander (GTNH fork): replaces tunnel inputs by what they stand for.
package appeng.util;

import java.util.Arrays;
import java.util.List;

import appeng.api.storage.data.IAEStack;
import appeng.me.cache.CraftingGridCache;

public final class TunnelPatternExpander {

    private TunnelPatternExpander() {}

    // The inputs with each tunnel replaced; null only when a tunnel cannot be expanded. No tunnel
    // items exist in this host, so the inputs stand as they are.
    public static List<IAEStack<?>> expandInputs(IAEStack<?>[] inputs, CraftingGridCache grid, Object context) {
        return Arrays.asList(inputs);
    }
}
