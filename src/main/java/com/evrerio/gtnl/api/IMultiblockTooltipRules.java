/*
 * Declares optional tooltip hooks a multiblock can override: stats, per-tier stats, template
 * variables, feature, hatch and upgrade lines, heat rules and structure-preview data. Every
 * default reports nothing: null, an empty collection, an empty OptionalInt or zero. The exceptions
 * are the hatch-line hook, which echoes its key, and the structure check, which runs directly.
 */
package com.evrerio.gtnl.api;

import gregtech.api.enums.HeatingCoilLevel;
import gregtech.api.structure.IStructureChannels;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

public interface IMultiblockTooltipRules {

    /**
     * Tier-skip counts; the unlimited value is Integer.MAX_VALUE, so no realistic count reaches
     * it.
     */
    int NO_TIER_SKIP = 0;
    int UNLIMITED_TIER_SKIPS = Integer.MAX_VALUE;

    record TooltipStats(int parallels, double speed, double energyUsage, boolean steam, boolean perfectOverclock) {}

    /**
     * Pairs each tiered part's lang key with its highest tier; COIL reads its ceiling from
     * HeatingCoilLevel at enum initialisation instead of a fixed number.
     */
    enum TieredPart {

        VOLTAGE("gtnl.structure.tooltip.part.voltage", 14),
        COIL("gtnl.structure.tooltip.part.coil", HeatingCoilLevel.getMaxTier()),
        GLASS("gtnl.structure.tooltip.part.glass", 13),
        CASING("gtnl.structure.tooltip.part.casing", 12),
        HIGH_PRESSURE("gtnl.structure.tooltip.part.high_pressure", 1),
        PARALLEL_CONTROLLER("gtnl.structure.hatch.parallel_controller", 14);

        public final String langKey;
        public final int maxTier;

        TieredPart(String langKey, int maxTier) {
            this.langKey = langKey;
            this.maxTier = maxTier;
        }
    }

    default TooltipStats getTooltipStats() {
        return null;
    }

    /**
     * Returns null for every part and tier unless overridden.
     */
    default TooltipStats getTooltipStatsAtTier(TieredPart part, int tier) {
        return null;
    }

    default Map<String, Object> getTooltipVars() {
        return Collections.emptyMap();
    }

    default void setTooltipCasingName(String casingName) {}

    default List<String> getTooltipFeatureLines() {
        return Collections.emptyList();
    }

    /**
     * An empty OptionalInt means "unspecified", which stays distinct from NO_TIER_SKIP (zero).
     */
    default OptionalInt getTooltipTierSkips() {
        return OptionalInt.empty();
    }

    record HeatRules(boolean overclock, boolean discount, double discountFactor, boolean usesRecipeHeat,
        int heatPerVoltageTier, int voltageHeatFrom, int freePerfectOverclocks) {}

    default HeatRules getTooltipHeatRules() {
        return null;
    }

    default List<String> getTooltipHatchLines(String hatchLangKey) {
        return Collections.emptyList();
    }

    default List<String> getTooltipUpgradeLines() {
        return Collections.emptyList();
    }

    /**
     * Defaults to returning the lang key itself as the line.
     */
    default String getStructureTooltipHatchLine(String hatchLangKey) {
        return hatchLangKey;
    }

    /**
     * Runs the check once, immediately, on the calling thread; an override can wrap it with setup
     * or teardown.
     */
    default void runStructureTooltipCheck(Runnable check) {
        check.run();
    }

    default List<String> getStructureTooltipCasingRequirements(int amount) {
        return Collections.emptyList();
    }

    /**
     * Zero tiers by default, matching the null header and channel below.
     */
    default int getStructureTooltipMaterialTiers() {
        return 0;
    }

    default String getStructureTooltipMaterialTierHeader(int tier) {
        return null;
    }

    default IStructureChannels getStructureTooltipMaterialTierChannel() {
        return null;
    }
}
