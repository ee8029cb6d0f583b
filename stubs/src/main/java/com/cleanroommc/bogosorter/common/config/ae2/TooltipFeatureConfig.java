// Stand-in for com's TooltipFeatureConfig: only what this mod calls.
package com.cleanroommc.bogosorter.common.config.ae2;

public class TooltipFeatureConfig {
}
