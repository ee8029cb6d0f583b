/*
 * An immutable tooltip summary of a multiblock machine: its type, stats, tier bonuses, text lines,
 * features, heat rules, perfect-overclock thresholds, optional tier skips, pollution, line groups
 * and two support flags.
 */
package com.evrerio.gtnl.common.machine.tooltip;

import com.evrerio.gtnl.api.IMultiblockTooltipRules;

import java.util.List;
import java.util.OptionalInt;

public record InfoSummary(String machineType, IMultiblockTooltipRules.TooltipStats stats, List<TierBonus> tierBonuses,
    List<String> lines, List<String> features, IMultiblockTooltipRules.HeatRules heat,
    List<TierThreshold> perfectOverclockFrom, OptionalInt tierSkips, int pollution, List<List<String>> groups,
    boolean supportAny, boolean supportMultiAmp) {

    /**
     * List.copyOf throws NullPointerException for a null list or a null element, so callers must
     * pass empty lists rather than null.
     */
    public InfoSummary {
        tierBonuses = List.copyOf(tierBonuses);
        lines = List.copyOf(lines);
        features = List.copyOf(features);
        perfectOverclockFrom = List.copyOf(perfectOverclockFrom);
        // Each group is copied as well so the whole structure is immutable.
        groups = groups.stream()
            .map(List::copyOf)
            .toList();
    }

    /**
     * Pairs a tiered part with the tier number and the display name used for it.
     */
    public record TierThreshold(IMultiblockTooltipRules.TieredPart part, int tier, String tierName) {}

    public record TierBonus(IMultiblockTooltipRules.TieredPart part, BonusStat stat, boolean multiplicative,
        double value, boolean perTier) {}

    /** Stat a tier bonus modifies. */
    public enum BonusStat {
        PARALLEL,
        SPEED,
        DURATION,
        ENERGY
    }
}
