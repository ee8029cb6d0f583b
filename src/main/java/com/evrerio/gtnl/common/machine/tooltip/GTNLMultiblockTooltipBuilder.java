/*
 * Builds a GregTech multiblock tooltip automatically from a machine's read-out info summary and
 * structure summary. addAutoTooltip first writes the info lines: machine type, stat lines with
 * merged tier bonuses, custom lines and features, heat rules, recipe rules, pollution and amperage
 * support. It then writes the structure lines: size, controller, hatches, per-section blocks and
 * channels. Extra line groups from the info are held in pendingGroups and emitted only in
 * toolTipFinisher, each after a separator. The stored structure summary supplies the casing name
 * used in bonus text, and static helpers build part-tier phrases, joined lists and signed change
 * amounts from localization keys.
 */
package com.evrerio.gtnl.common.machine.tooltip;

import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.common.machine.tooltip.InfoSummary.BonusStat;

import gregtech.api.enums.GTValues;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.structure.IStructureChannels;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.api.util.tooltip.TooltipHelper;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/**
 * Keeps the parent's builder chaining by returning this from every addAutoTooltip overload.
 */
public class GTNLMultiblockTooltipBuilder extends MultiblockTooltipBuilder {

    private static final String NAME_SEPARATOR = " / ";
    private static final String PARALLEL_KEY = "GT5U.MBTT.Parallel.Base";
    private static final String SPEED_KEY = "GT5U.MBTT.Speed.Base";
    private static final String EU_KEY = "GT5U.MBTT.EuDiscount.Base";
    private static final String STEAM_KEY = "GT5U.MBTT.SteamDiscount.Base";
    private static final String WITH_BONUS_KEY = "gtnl.structure.tooltip.stat_with_bonus";
    private static final String BONUS_KEY = "gtnl.structure.tooltip.per_tier";
    private static final String INCREASE_KEY = "gtnl.structure.tooltip.change.increase";
    private static final String DECREASE_KEY = "gtnl.structure.tooltip.change.decrease";
    private static final String DURATION_BONUS_KEY = "gtnl.structure.tooltip.per_tier.duration";
    private static final String COMPOUND_KEY = "gtnl.structure.tooltip.change.compound";
    private static final String SWITCH_BONUS_KEY = "gtnl.structure.tooltip.switch_bonus";
    private static final String LIST_JOIN_KEY = "gtnl.structure.tooltip.join.list";
    private static final String LAST_JOIN_KEY = "gtnl.structure.tooltip.join.last";
    private static final String PART_TIER_KEY = "gtnl.structure.tooltip.part.tier";
    /**
     * Prefix only: the bonus stat's enum name in lower case is appended, so BonusStat.SPEED gives
     * the key ending in "effect.speed".
     */
    private static final String EFFECT_KEY = "gtnl.structure.tooltip.effect.";

    public static final EnumChatFormatting HATCH_COLOR = EnumChatFormatting.GREEN;
    public static final EnumChatFormatting MECHANIC_COLOR = EnumChatFormatting.LIGHT_PURPLE;

    private static final String VOLTAGE_HEAT_KEY = "gtnl.structure.tooltip.voltage_heat";
    private static final String FREE_PERFECT_OC_KEY = "gtnl.structure.tooltip.free_perfect_overclocks";
    private static final String HEAT_DISCOUNT_KEY = "gtnl.structure.tooltip.heat_discount";
    private static final String HEAT_OVERCLOCK_KEY = "gtnl.structure.tooltip.heat_overclock";
    private static final String PERFECT_OC_FROM_KEY = "gtnl.structure.tooltip.perfect_oc_from";
    /**
     * Prefix only: thresholdText appends the lower-cased part enum name, and CASING_LEVEL_FROM_KEY
     * is the variant used when a threshold has no tier name.
     */
    private static final String TIER_FROM_KEY = "gtnl.structure.tooltip.tier_from.";
    private static final String CASING_LEVEL_FROM_KEY = TIER_FROM_KEY + "casing_level";
    private static final String HEAT_UNIT = "K";

    /**
     * Filled by addAutoInfo and drained in toolTipFinisher, which clears it so a second finisher
     * call does not repeat the groups.
     */
    private final List<List<String>> pendingGroups = new ObjectArrayList<>();
    /**
     * Stays null until addAutoTooltip(info, structure) runs, and in that case addStatLine falls
     * back to the generic casing name.
     */
    private StructureSummary structure;

    public <T extends MTEEnhancedMultiBlockBase<T>> GTNLMultiblockTooltipBuilder addAutoTooltip(T machine) {
        return addAutoTooltip(machine, MultiblockTooltipReader.keyPrefixOf(machine));
    }

    /**
     * The structure is read first so its summary can be handed to readInfo. The problems copy is a
     * mutable list the info reader can add to, and any problem from either read appends an
     * "incomplete" note after the structure lines.
     */
    public <T extends MTEEnhancedMultiBlockBase<T>> GTNLMultiblockTooltipBuilder addAutoTooltip(T machine, String keyPrefix) {
        StructureReadResult result = MultiblockTooltipReader.readStructureResult(machine);
        List<String> problems = new ObjectArrayList<>(result.problems());
        addAutoTooltip(MultiblockTooltipReader.readInfo(machine, keyPrefix, result.summary(), problems), result.summary());
        if (!problems.isEmpty()) {
            addStructureInfo(StatCollector.func_74838_a("gtnl.structure.tooltip.incomplete"));
        }
        return this;
    }

    /**
     * The field must be set before addAutoInfo, because the stat lines read it for the casing
     * name; swapping the two steps would drop the casing name on a first call.
     */
    public GTNLMultiblockTooltipBuilder addAutoTooltip(InfoSummary info, StructureSummary structure) {
        this.structure = structure;
        addAutoInfo(info);
        addAutoStructure(structure);
        return this;
    }

    /**
     * The order of these calls fixes the order of the tooltip lines. A null info skips them all,
     * leaving only the structure lines.
     */
    private void addAutoInfo(InfoSummary info) {
        if (info == null) return;

        if (info.machineType() != null) addMachineType(info.machineType());
        IMultiblockTooltipRules.TooltipStats stats = info.stats();
        if (stats != null) addStatLines(stats, info.tierBonuses());
        for (String line : info.lines()) addInfo(line);
        for (String feature : info.features()) addInfo(feature);
        // Passing whether the stats already give perfect overclocks lets addHeatLines suppress the
        // free-perfect-overclock and heat-overclock lines as redundant.
        if (info.heat() != null) addHeatLines(info.heat(), stats != null && stats.perfectOverclock());
        if (stats != null) addRecipeRuleLines(stats, info.perfectOverclockFrom(), info.tierSkips());
        addPollutionAmount(info.pollution());
        // supportAny wins over supportMultiAmp, so at most one amperage line is added.
        if (info.supportAny()) addSupportAny();
        else if (info.supportMultiAmp()) addSupportMultiAmp();

        pendingGroups.addAll(info.groups());
    }

    @Override
    public MultiblockTooltipBuilder toolTipFinisher(EnumChatFormatting separatorColor, int separatorLength) {
        // Each group gets its own separator, so the groups appear as separate blocks after every
        // line added earlier.
        for (List<String> group : pendingGroups) {
            addSeparator();
            for (String line : group) addInfo(line);
        }
        pendingGroups.clear();

        // The parent finisher runs last so its closing lines follow the pending groups.
        return super.toolTipFinisher(separatorColor, separatorLength);
    }

    public static String hatchName(String langKey) {
        return TooltipHelper.coloredText(StatCollector.func_74838_a(langKey), HATCH_COLOR);
    }

    public static String mechanicName(String langKey) {
        return TooltipHelper.coloredText(StatCollector.func_74838_a(langKey), MECHANIC_COLOR);
    }

    /**
     * Joins phrases with the list key and joins the last one with the last-join key. For [a, b, c]
     * the loop builds LIST(a, b) and then LAST(that, c); [a, b] skips the loop and gives LAST(a,
     * b); [a] returns a; an empty list returns "".
     */
    public static String joinPhrases(List<String> phrases) {
        if (phrases.isEmpty()) return "";
        String joined = phrases.get(0);

        for (int i = 1; i < phrases.size() - 1; i++) {
            joined = StatCollector.func_74837_a(LIST_JOIN_KEY, joined, phrases.get(i));
        }

        if (phrases.size() == 1) return joined;
        return StatCollector.func_74837_a(LAST_JOIN_KEY, joined, phrases.get(phrases.size() - 1));
    }

    private void addAutoStructure(StructureSummary summary) {
        if (summary == null) return;

        // More than one section makes the structure tiered: that adds per-section headers, a
        // variable size line and a master channel line.
        boolean structureTiers = summary.sections().size() > 1;

        // With independent tiers there is no shared size, controller or hatch block; those lines
        // come only from each section's own details, when present.
        if (!summary.hasIndependentTiers()) {
            addSize(summary.firstTier(), summary.allTiers(), structureTiers, summary.hollow());
            addControllerLine(summary.controller());
            for (StructureSummary.HatchLine line : summary.hatchLines()) addHatchLine(line);
        }

        for (int tier = 0; tier < summary.sections().size(); tier++) {
            if (structureTiers) {
                addStructureInfo("");
                // Layered structures get a base or layer header by index. The others get a
                // one-based tier number, worded as "extra" for tiers after the first when tiers
                // add onto each other.
                addStructureInfo(summary.layered() ? layerHeader(tier) : structureTierHeader(
                    tier + 1,
                    !summary.hasIndependentTiers()));
            }

            StructureSummary.Section section = summary.sections()
                .get(tier);
            if (section.details() != null) {
                StructureSummary.TierDetails details = section.details();
                // A section's own size is passed as both bounds with variable false, so it prints
                // as a fixed-size block.
                addSize(details.size(), details.size(), false, details.hollow());
                addControllerLine(details.controller());
                for (StructureSummary.HatchLine line : details.hatchLines()) addHatchLine(line);
            }
            // A leading blank is only needed when untiered, since tiered sections already got a
            // blank line before their header.
            addSection(section, !structureTiers);
        }

        addChannelLines(summary, structureTiers);
    }

    /**
     * Parallel is always shown; speed and energy lines are skipped when their value is NaN. The
     * speed line gathers both SPEED and DURATION bonuses.
     */
    private void addStatLines(IMultiblockTooltipRules.TooltipStats stats, List<InfoSummary.TierBonus> bonuses) {
        addStatLine(statText(PARALLEL_KEY, TooltipHelper.parallelText(stats.parallels())), bonuses, BonusStat.PARALLEL);
        if (!Double.isNaN(stats.speed())) {
            addStatLine(statText(SPEED_KEY, TooltipHelper.speedText((float) stats.speed())), bonuses, BonusStat.SPEED, BonusStat.DURATION);
        }
        if (!Double.isNaN(stats.energyUsage())) {
            addStatLine(energyText(stats), bonuses, BonusStat.ENERGY);
        }
    }

    private void addHeatLines(IMultiblockTooltipRules.HeatRules heat, boolean alwaysPerfectOverclock) {
        // GTValues.VN turns voltageHeatFrom into a voltage name, and the colour is reset to GRAY
        // after the name so the rest of the line keeps its style.
        if (heat.heatPerVoltageTier() > 0) {
            addInfo(
                StatCollector.func_74837_a(
                    VOLTAGE_HEAT_KEY,
                    heat.heatPerVoltageTier() + HEAT_UNIT,
                    EnumChatFormatting.AQUA + GTValues.VN[heat.voltageHeatFrom()] + EnumChatFormatting.GRAY));
        }
        if (heat.freePerfectOverclocks() > 0 && !alwaysPerfectOverclock) {
            addInfo(
                StatCollector.func_74837_a(
                    FREE_PERFECT_OC_KEY,
                    EnumChatFormatting.WHITE + String.valueOf(heat.freePerfectOverclocks()) + EnumChatFormatting.GRAY));
        }
        // The discount and heat-overclock lines apply only to recipes that use heat. The discount
        // prints 1 - discountFactor, so a factor of 0.95 formats 0.05.
        if (!heat.usesRecipeHeat()) return;
        if (heat.discount()) {
            addInfo(
                StatCollector.func_74837_a(
                    HEAT_DISCOUNT_KEY,
                    "900" + HEAT_UNIT,
                    TooltipHelper.percentageFormat.format(1 - heat.discountFactor())));
        }
        if (heat.overclock() && !alwaysPerfectOverclock) {
            addInfo(StatCollector.func_74837_a(HEAT_OVERCLOCK_KEY, "1800" + HEAT_UNIT));
        }
    }

    private void addRecipeRuleLines(IMultiblockTooltipRules.TooltipStats stats, List<InfoSummary.TierThreshold> perfectFrom, OptionalInt tierSkips) {
        if (stats.perfectOverclock()) addPerfectOCInfo();
        for (InfoSummary.TierThreshold threshold : perfectFrom) {
            addInfo(StatCollector.func_74837_a(PERFECT_OC_FROM_KEY, thresholdText(threshold)));
        }
        // No value means no tier-skip line. Integer.MAX_VALUE means unlimited skips and 0 means
        // none; any other count is printed as the maximum.
        if (!tierSkips.isPresent()) return;
        int skips = tierSkips.getAsInt();
        if (skips == Integer.MAX_VALUE) addUnlimitedTierSkips();
        else if (skips == 0) addNoTierSkips();
        else addMaxTierSkips(skips);
    }

    /**
     * A null tier name marks a casing-level threshold, printed as a plain number. Otherwise the
     * key is chosen by the part's enum name and filled with the tier name.
     */
    private static String thresholdText(InfoSummary.TierThreshold threshold) {
        if (threshold.tierName() == null) {
            return StatCollector.func_74837_a(
                CASING_LEVEL_FROM_KEY,
                EnumChatFormatting.WHITE + String.valueOf(threshold.tier()) + EnumChatFormatting.GRAY);
        }
        String partKey = TIER_FROM_KEY + threshold.part().name().toLowerCase(Locale.ROOT);
        return StatCollector.func_74837_a(partKey, threshold.tierName());
    }

    private static String energyText(IMultiblockTooltipRules.TooltipStats stats) {
        float usage = (float) stats.energyUsage();
        // Steam machines show the usage as a percentage through the steam key; others pass the raw
        // float to effText.
        if (stats.steam()) return statText(STEAM_KEY, TooltipHelper.effText(TooltipHelper.percentageFormat.format(usage)));
        return statText(EU_KEY, TooltipHelper.effText(usage));
    }

    private static String statText(String key, String value) {
        // The translated pattern is filled with String.format, so it must hold a placeholder for
        // the value.
        return String.format(StatCollector.func_74838_a(key), value);
    }

    /**
     * Bonuses for stats not on this line are dropped. The rest are grouped by sameBonusAs in a
     * linked map that keeps first-seen order, and the line is wrapped once per group. Two parts
     * that each give the same per-tier speed change become one entry listing both parts.
     */
    private void addStatLine(String line, List<InfoSummary.TierBonus> bonuses, BonusStat... stats) {
        List<BonusStat> shown = Arrays.asList(stats);
        Map<InfoSummary.TierBonus, List<IMultiblockTooltipRules.TieredPart>> partsBySameBonus = new Object2ObjectLinkedOpenHashMap<>();

        for (InfoSummary.TierBonus bonus : bonuses) {
            if (!shown.contains(bonus.stat())) continue;

            // sameBonusAs returns an equivalent bonus already used as a key, or the bonus itself;
            // bonuses that are not per-tier always come back as themselves.
            partsBySameBonus.computeIfAbsent(sameBonusAs(partsBySameBonus.keySet(), bonus), ignored -> new ObjectArrayList<>())
                .add(bonus.part());
        }

        String casingName = structure == null ? null : structure.casingName();
        for (Map.Entry<InfoSummary.TierBonus, List<IMultiblockTooltipRules.TieredPart>> entry : partsBySameBonus.entrySet()) {
            line = StatCollector.func_74837_a(WITH_BONUS_KEY, line, bonusText(entry.getKey(), entry.getValue(), casingName));
        }

        addInfo(line);
    }

    // Per-tier bonuses with the same stat and the same shown change share one entry, so their parts are listed together.
    private static InfoSummary.TierBonus sameBonusAs(Collection<InfoSummary.TierBonus> shown, InfoSummary.TierBonus bonus) {
        for (InfoSummary.TierBonus other : shown) {
            if (other.perTier() && bonus.perTier()
                && other.stat() == bonus.stat()
                && other.multiplicative() == bonus.multiplicative()
                && changeText(other).equals(changeText(bonus))) {
                return other;
            }
        }
        return bonus;
    }

    /**
     * The list-only overloads pass a null casing name, so the casing part shows its generic lang
     * name.
     */
    public static String partTierText(IMultiblockTooltipRules.TieredPart... parts) {
        return partTierText(Arrays.asList(parts));
    }

    public static String partTierText(List<IMultiblockTooltipRules.TieredPart> parts) {
        return partTierText(parts, null);
    }

    public static String partTierText(List<IMultiblockTooltipRules.TieredPart> parts, String casingName) {
        List<String> names = new ObjectArrayList<>();
        for (IMultiblockTooltipRules.TieredPart part : parts) names.add(partName(part, casingName));
        return StatCollector.func_74837_a(PART_TIER_KEY, joinPhrases(names));
    }

    public static String partName(IMultiblockTooltipRules.TieredPart part, String casingName) {
        // Only the CASING part is renamed, and only when the structure supplied a casing name.
        boolean namedCasing = part == IMultiblockTooltipRules.TieredPart.CASING && casingName != null;
        return TooltipHelper.tierText(namedCasing ? casingName : StatCollector.func_74838_a(part.langKey));
    }

    public static String perTierText(IMultiblockTooltipRules.TieredPart part, List<String> effects) {
        return StatCollector.func_74837_a(BONUS_KEY, partTierText(part), joinEffects(effects));
    }

    /**
     * Expects at least one effect: an empty list throws IndexOutOfBoundsException at get(0).
     */
    public static String joinEffects(List<String> effects) {
        String joined = effects.get(0);
        for (int i = 1; i < effects.size(); i++) joined = StatCollector.func_74837_a(WITH_BONUS_KEY, joined, effects.get(i));
        return joined;
    }

    public static String effectText(InfoSummary.TierBonus bonus) {
        String text = effectText(bonus.stat(), changeText(bonus));
        // Multiplicative bonuses are wrapped in the compound key to mark that they stack by
        // multiplying.
        return bonus.multiplicative() ? StatCollector.func_74837_a(COMPOUND_KEY, text) : text;
    }

    public static String effectText(BonusStat stat, double change) {
        return effectText(stat, changeText(stat, change, false));
    }

    private static String effectText(BonusStat stat, String change) {
        return StatCollector.func_74837_a(EFFECT_KEY + stat.name()
            .toLowerCase(Locale.ROOT), change);
    }

    /**
     * A bonus that is not per-tier is shown as a switch bonus, without per-tier wording or the
     * compound wrapper. Duration uses its own per-tier key.
     */
    private static String bonusText(InfoSummary.TierBonus bonus, List<IMultiblockTooltipRules.TieredPart> parts, String casingName) {
        String part = partTierText(parts, casingName);
        if (!bonus.perTier()) return StatCollector.func_74837_a(SWITCH_BONUS_KEY, part, changeText(bonus));

        String key = bonus.stat() == BonusStat.DURATION ? DURATION_BONUS_KEY : BONUS_KEY;
        String text = StatCollector.func_74837_a(key, part, changeText(bonus));
        return bonus.multiplicative() ? StatCollector.func_74837_a(COMPOUND_KEY, text) : text;
    }

    private static String changeText(InfoSummary.TierBonus bonus) {
        // A multiplicative value is a factor, so 1.25 becomes a change of 0.25. Additive values
        // are shown as they are.
        double change = bonus.multiplicative() ? bonus.value() - 1 : bonus.value();
        return changeText(bonus.stat(), change, bonus.multiplicative());
    }

    private static String changeText(BonusStat stat, double change, boolean multiplicative) {
        // Only additive parallel bonuses print a rounded whole count of the absolute value;
        // everything else is a percentage. The sign picks the key, so -0.1 gives the decrease key
        // with 0.1 formatted as a percentage.
        String amount = stat == BonusStat.PARALLEL && !multiplicative ? Long.toString(Math.round(Math.abs(change))) : TooltipHelper.percentageFormat.format(Math.abs(change));
        return StatCollector.func_74837_a(
            change < 0 ? DECREASE_KEY : INCREASE_KEY,
            TooltipHelper.coloredText(amount, colorOf(stat)));
    }

    private static EnumChatFormatting colorOf(BonusStat stat) {
        // The switch expression has no default, so adding a BonusStat constant stops compilation
        // until it gets a colour here.
        return switch (stat) {
            case PARALLEL -> TooltipHelper.PARALLEL_COLOR;
            case SPEED, DURATION -> TooltipHelper.SPEED_COLOR;
            case ENERGY -> TooltipHelper.EFF_COLOR;
        };
    }

    /**
     * A fixed structure uses the first tier's size; a variable one uses the first tier as the
     * minimum and allTiers as the maximum for each dimension.
     */
    private void addSize(StructureSummary.Size first, StructureSummary.Size all, boolean variable, boolean hollow) {
        if (!variable) {
            beginStructureBlock(first.width(), first.height(), first.length(), hollow);
            return;
        }

        beginVariableStructureBlock(first.width(), all.width(), first.height(), all.height(), first.length(), all.length(), hollow);
    }

    private void addControllerLine(StructureSummary.ControllerPosition controller) {
        // Front-centre controllers use their own key, but the layer is passed to both keys.
        String key = controller.frontCenter() ? "gtnl.structure.tooltip.controller.front_center" : "gtnl.structure.tooltip.controller.layer";
        addController(StatCollector.func_74837_a(key, controller.layer()));
    }

    private void addHatchLine(StructureSummary.HatchLine line) {
        // A null count leaves out the yellow prefix. Hatch names and locations are each joined
        // with " / ".
        String count = line.count() == null ? "" : EnumChatFormatting.YELLOW + line.count() + " ";
        addStructureInfo(
            count + EnumChatFormatting.WHITE + String.join(NAME_SEPARATOR, line.names()) + ": " + EnumChatFormatting.GRAY
                + String.join(NAME_SEPARATOR, line.locations()));
    }

    private void addSection(StructureSummary.Section section, boolean leadingBlank) {
        if (leadingBlank && !section.blocks()
            .isEmpty()) addStructureInfo("");
        for (StructureSummary.BlockLine block : section.blocks()) addCasing(block.count(), block.name(), block.tiered());
        // Each material tier starts with a blank line and its header before its block lines.
        for (StructureSummary.MaterialTier tier : section.materialTiers()) {
            addStructureInfo("");
            addStructureInfo(tier.header());
            for (StructureSummary.BlockLine block : tier.blocks()) addCasing(block.count(), block.name(), block.tiered());
        }
        for (String requirement : section.casingRequirements()) addStructureInfo(requirement);
    }

    private void addChannelLines(StructureSummary summary, boolean structureTiers) {
        // An untiered structure without channels adds nothing. A tiered one always gets a blank
        // line and the master channel.
        if (!structureTiers && summary.channels().isEmpty()) return;
        addStructureInfo("");
        if (structureTiers) addMasterChannel(StatCollector.func_74838_a(masterChannelKey(summary)));
        for (IStructureChannels channel : summary.channels()) addSubChannelUsage(channel);
    }

    /**
     * Non-layered structures use the structure-tier key. Layered ones use the height key when
     * height differs between the first tier and allTiers, and the length key otherwise.
     */
    private static String masterChannelKey(StructureSummary summary) {
        if (!summary.layered()) return "gtnl.structure.tooltip.channel.structure_tier";
        StructureSummary.Size first = summary.firstTier(), all = summary.allTiers();
        return first.height() != all.height() ? "channels.gregtech.master.height" : "channels.gregtech.master.length";
    }

    private static String structureTierHeader(int tier, boolean additive) {
        // Tier 1, or any tier when tiers are independent, uses the plain header key.
        String key = tier != 1 && additive ? "gtnl.structure.tooltip.tier.extra" : "gtnl.structure.tooltip.tier";
        return StatCollector.func_74837_a(key, tier);
    }

    private static String layerHeader(int section) {
        // Section 0 gets the base structure header; every later section gets the layer header.
        return StatCollector.func_74838_a(section == 0 ? "GT5U.MBTT.Structure.Base" : "GT5U.MBTT.Structure.Layer");
    }
}
