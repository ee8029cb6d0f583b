// Stand-in for BogoSorter's TooltipFeatureConfig: only what this mod calls.
package com.cleanroommc.bogosorter.common.config.ae2;

public class TooltipFeatureConfig {

    public static boolean enableTerminalHoverSearch = true;

    public static boolean isTerminalHoverSearchEnabled() {
        return enableTerminalHoverSearch;
    }
}
