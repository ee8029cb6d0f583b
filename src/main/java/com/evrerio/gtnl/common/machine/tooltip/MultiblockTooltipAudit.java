/*
 * Audits the tooltip of each GTNL multiblock in the GregTech registry and writes the findings as a
 * text report and a JSON file. export calls auditAll, which runs audit on each matching machine.
 * audit rebuilds an automatic tooltip through MultiblockTooltipReader and
 * GTNLMultiblockTooltipBuilder, and it also captures the machine's current tooltip. check then
 * compares the advertised info with the rules the machine exposes through IMultiblockTooltipRules.
 * That comparison probes part tiers, machine modes and reflected state fields, each through its
 * own TooltipProbeFactory.withProbe call. Every finding is kept as a localized string under
 * KEY_PREFIX, as a problem or as a note.
 */
package com.evrerio.gtnl.common.machine.tooltip;

import com.google.gson.GsonBuilder;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.api.IMultiblockTooltipRules.TieredPart;
import com.evrerio.gtnl.api.IMultiblockTooltipRules.TooltipStats;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTETooltipMultiBlockBase;
import gregtech.api.structure.IStructureChannels;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.misc.GTStructureChannels;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.regex.Pattern;

import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/**
 * Tooltip diagnostics and export.
 * <p>Audits the tooltip of every GTNL multiblock and writes a text report and a JSON dump of the results.
 */
public class MultiblockTooltipAudit {

    /** Package prefix of the machines that are audited. */
    private static final String GTNL_PACKAGE = "com.evrerio.gtnl.";

    /**
     * Every report string is a localization key under this prefix; text() prepends it.
     */
    private static final String KEY_PREFIX = "gtnl.tooltip_export.";
    private static final String REPORT_FILE = "report.txt";
    private static final String DATA_FILE = "tooltips.json";

    /**
     * Values written into int, short and byte state fields when a field is probed: the low reading
     * uses 1 and the high reading uses 4. Boolean fields use false and true instead.
     */
    private static final int LOW_FIELD_VALUE = 1;
    private static final int HIGH_FIELD_VALUE = 4;

    /**
     * Number of machines listed in the slowest section of the report.
     */
    private static final int SLOWEST_SHOWN = 10;
    private static final long NANOS_PER_MICRO = 1_000L;
    private static final double MICROS_PER_MILLI = 1_000d;

    /**
     * Matches any field name containing "tier" or "mode" in any case, such as "mGlassTier" or
     * "machineMode". Only int, short and byte fields must match it; boolean fields are probed
     * whatever their name.
     */
    private static final Pattern TIER_OR_MODE = Pattern.compile("(?i).*(tier|mode).*");

    /** Machine state the tooltip already shows. */
    private static final List<String> SHOWN_FIELDS = Arrays.asList(
        "mGlassTier",
        "mCasingTier",
        "tooltipVoltageTier",
        "tooltipParallelTier",
        "tierMachine",
        "machineMode");

    /**
     * Treated as shown once any hatch key of the structure has hatch lines.
     */
    private static final List<String> PARALLEL_CONTROLLER_FIELDS = Collections.singletonList("mParallelTier");
    /**
     * Treated as shown once the rules return any upgrade lines.
     */
    private static final List<String> WIRELESS_FIELDS = Arrays.asList("wirelessUpgrade", "wirelessMode");

    /** Part families that are probed tier by tier. */
    private static final List<TieredPart> PROBED_PARTS = Arrays
        .asList(TieredPart.VOLTAGE, TieredPart.COIL, TieredPart.GLASS, TieredPart.CASING);

    /** The tooltip of one machine, and the problems the audit found in it. */
    public record MachineReport(int id, String className, String name, long micros, List<String> problems,
        List<String> notes, List<String> autoInfo, List<String> autoStructure, List<String> currentInfo,
        List<String> currentStructure) {}

    /**
     * Number of machines audited, how many of them have at least one problem (notes do not count),
     * and the report file written.
     */
    public record ExportResult(int machines, int suspicious, File report) {}

    /** Kind of stat a tooltip line can advertise. */
    private enum StatFamily {
        /**
         * Each constant pulls one number out of TooltipStats, so that every family can be compared
         * the same way with isNearly.
         */
        PARALLEL("parallel", IMultiblockTooltipRules.TooltipStats::parallels),
        SPEED("speed", IMultiblockTooltipRules.TooltipStats::speed),
        ENERGY("energy", IMultiblockTooltipRules.TooltipStats::energyUsage),
        /**
         * The boolean is mapped to 1 or 0, so a change between perfect and non-perfect
         * overclocking shows up as a numeric difference.
         */
        PERFECT_OC("perfect_oc", stats -> stats.perfectOverclock() ? 1d : 0d);

        private final String key;
        private final ToDoubleFunction<IMultiblockTooltipRules.TooltipStats> stat;

        StatFamily(String key, ToDoubleFunction<IMultiblockTooltipRules.TooltipStats> stat) {
            this.key = key;
            this.stat = stat;
        }

        /**
         * Looks up the key "stat.<key>" under KEY_PREFIX, such as "stat.parallel".
         */
        private String displayName() {
            return text("stat." + key);
        }

        /**
         * Whether a tooltip line of this kind says something this family changes. Duration counts as speed.
         */
        private boolean shows(InfoSummary.BonusStat bonusStat) {
            // bonusOf uses this to match a per-tier tooltip line to a family. Because PERFECT_OC
            // never matches a line, it never has a bonus and relies on shownFrom instead.
            return switch (this) {
                case PARALLEL -> bonusStat == InfoSummary.BonusStat.PARALLEL;
                case SPEED -> bonusStat == InfoSummary.BonusStat.SPEED || bonusStat == InfoSummary.BonusStat.DURATION;
                case ENERGY -> bonusStat == InfoSummary.BonusStat.ENERGY;
                case PERFECT_OC -> false; // binary state, not a per tier bonus
            };
        }
    }

    /**
     * Rebuilds the tooltip of every registered GTNL multiblock and checks it against what the machine actually does.
     *
     * @param directory where the report is written
     */
    public static ExportResult export(File directory) throws IOException {
        // The audit runs before anything is written, so a failure to create the directory or a
        // file discards the finished audit.
        List<MachineReport> reports = auditAll();

        Files.createDirectories(directory.toPath());
        File report = new File(directory, REPORT_FILE);
        // The report is written as UTF-8 with one list entry per line.
        Files.write(report.toPath(), reportLines(reports), StandardCharsets.UTF_8);

        try (Writer writer = Files.newBufferedWriter(new File(directory, DATA_FILE).toPath(), StandardCharsets.UTF_8)) {
            // HTML escaping is turned off, so characters such as <, > and & in tooltip text appear
            // literally in the JSON instead of as unicode escapes.
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(reports, writer);
        }

        return new ExportResult(reports.size(), suspiciousCount(reports), report);
    }

    /** Audits every registered GTNL multiblock. */
    public static List<MachineReport> auditAll() {
        List<MachineReport> reports = new ObjectArrayList<>();
        // The array index is used as the machine id in each report. Null slots fail the instanceof
        // test and are skipped.
        IMetaTileEntity[] machines = GregTechAPI.METATILEENTITIES;
        for (int id = 0; id < machines.length; id++) {
            IMetaTileEntity entity = machines[id];
            // The match goes by the runtime class name, so a subclass declared in the GTNL package
            // is audited even if its base class comes from elsewhere.
            if (entity instanceof MTEMultiBlockBase machine && machine.getClass()
                .getName()
                .startsWith(GTNL_PACKAGE)) {
                reports.add(audit(id, machine));
            }
        }
        return reports;
    }

    /**
     * Builds one report in three guarded stages: the automatic tooltip, the rule check and the
     * current tooltip. An exception in one stage becomes a problem entry, and the later stages
     * still run.
     */
    private static MachineReport audit(int id, MTEMultiBlockBase machine) {
        List<String> problems = new ObjectArrayList<>();
        List<String> notes = new ObjectArrayList<>();

        List<String> autoInfo = Collections.emptyList();
        List<String> autoStructure = Collections.emptyList();
        StructureSummary structure = null;
        InfoSummary info = null;
        // The timing covers only reading the structure and info and building the automatic
        // tooltip. The check and the current tooltip are not included.
        long start = System.nanoTime();
        if (machine instanceof MTEEnhancedMultiBlockBase enhanced) {
            try {
                StructureReadResult result = MultiblockTooltipReader.readStructureResult(enhanced);
                structure = result.summary();
                problems.addAll(result.problems());
                // readInfo receives the same problems list, so problems it finds are already
                // present when the list is tested just below.
                info = MultiblockTooltipReader.readInfo(
                    enhanced,
                    MultiblockTooltipReader.keyPrefixOf(enhanced),
                    structure,
                    problems);
                MultiblockTooltipBuilder auto = new GTNLMultiblockTooltipBuilder().addAutoTooltip(info, structure);
                // If the structure or info reading reported anything, the automatic tooltip gets
                // an extra structure line marking it as incomplete.
                if (!problems.isEmpty()) {
                    auto.addStructureInfo(StatCollector.func_74838_a("gtnl.structure.tooltip.incomplete"));
                }
                // The builder is finished before its information and structure lines are read out.
                auto.toolTipFinisher();
                autoInfo = Arrays.asList(auto.getInformation());
                autoStructure = Arrays.asList(auto.getStructureInformation());
            } catch (RuntimeException e) {
                ScienceNotLeisure.LOG.warn("Cannot build the automatic tooltip of {}: {}", machine.getLocalName(), e.toString());
                problems.add(text("problem.generation_failed", e));
            }
        } else {
            // Only enhanced multiblocks can be read. Any other machine gets this problem, keeps
            // empty automatic lists and skips check.
            problems.add(text("problem.unsupported"));
        }
        // Integer division truncates toward zero, so 1_999 ns becomes 1 microsecond.
        long micros = (System.nanoTime() - start) / NANOS_PER_MICRO;

        if (machine instanceof MTEEnhancedMultiBlockBase enhanced) {
            try {
                // info or structure may still be null here if reading failed, and check reports
                // those cases itself.
                check(enhanced, info, structure, problems, notes);
            } catch (RuntimeException e) {
                problems.add(text("problem.check_failed", e.toString()));
                ScienceNotLeisure.LOG.warn("Cannot audit the tooltip of {}: {}", machine.getLocalName(), e.toString());
            }
        }

        List<String> currentInfo = Collections.emptyList();
        List<String> currentStructure = Collections.emptyList();
        try {
            // Only tooltip machines provide a separate structure description. For any other
            // machine, currentStructure stays empty.
            if (machine instanceof MTETooltipMultiBlockBase tooltipMachine) {
                currentInfo = Arrays.asList(tooltipMachine.getPrimaryDescription());
                currentStructure = Arrays.asList(tooltipMachine.getSecondaryDescription());
            } else {
                currentInfo = Arrays.asList(machine.getDescription());
            }
        } catch (RuntimeException e) {
            ScienceNotLeisure.LOG.warn("Cannot build the current tooltip of {}: {}", machine.getLocalName(), e.toString());
            problems.add(text("problem.current_failed", e));
        }

        return new MachineReport(
            id,
            machine.getClass()
                .getName(),
            machine.getLocalName(),
            micros,
            problems,
            notes,
            autoInfo,
            autoStructure,
            currentInfo,
            currentStructure);
    }

    /** Checks the tooltip info read for {@code machine} against the machine's rules. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> void check(T machine, InfoSummary info,
        StructureSummary structure, List<String> problems, List<String> notes) {
        // A missing key prefix or structure is reported, but the check goes on. Only missing info,
        // missing rules or missing stats stop it early.
        String keyPrefix = MultiblockTooltipReader.keyPrefixOf(machine);
        if (keyPrefix == null) {
            problems.add(text("problem.no_key_prefix"));
        }
        if (structure == null) {
            problems.add(text("problem.no_structure"));
        }

        if (info == null) {
            problems.add(text("problem.no_info"));
            return;
        }
        if (info.lines()
            .isEmpty()) {
            // This is only a note, because an empty line list does not stop the rule checks below.
            notes.add(text("note.no_own_lines"));
        }
        if (!(machine instanceof IMultiblockTooltipRules)) {
            problems.add(text("problem.no_rules"));
            return;
        }
        if (info.stats() == null) {
            notes.add(text("note.no_stats"));
            // Without stats there is nothing to compare per tier, so this is noted and not treated
            // as a problem.
            return;
        }

        // Heat rules that do not use the recipe heat are flagged when they discount or have no free perfect overclocks.
        IMultiblockTooltipRules.HeatRules heat = info.heat();
        // Heat rules that ignore the recipe heat are flagged when they still apply a discount or
        // give no free perfect overclocks.
        if (heat != null && !heat.usesRecipeHeat() && (heat.discount() || heat.freePerfectOverclocks() == 0)) {
            problems.add(text("problem.heat_without_recipe_heat"));
        }

        // The problems found by probe come back as the result of withProbe and are appended after
        // the ones found here.
        problems.addAll(TooltipProbeFactory.withProbe(machine, prototype -> probe(prototype, info, structure)));
    }

    /** Compares what {@code info} advertises with what the machine's stats, at every tier, really do. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> List<String> probe(T machine, InfoSummary info,
        StructureSummary structure) {
        IMultiblockTooltipRules rules = (IMultiblockTooltipRules) machine;
        List<String> problems = new ObjectArrayList<>();
        // With no structure, no channels are known, so COIL and GLASS count as absent below.
        List<IStructureChannels> channels = structure == null ? Collections.emptyList() : structure.channels();

        for (TieredPart part : PROBED_PARTS) {
            // Parts missing from the structure channels are reported with a different reason.
            boolean present = switch (part) {
                // VOLTAGE and CASING always count as present. COIL and GLASS count as present only
                // when the structure declares their channel, and this only changes which reason a
                // part_not_shown problem gives.
                case COIL -> channels.contains(GTStructureChannels.HEATING_COIL);
                case GLASS -> channels.contains(GTStructureChannels.BOROGLASS);
                default -> true;
            };
            // Each part gets its own withProbe call and the controller that call passes in. The
            // callback returns null because it writes into the shared problems list.
            TooltipProbeFactory.withProbe(machine, controller -> {
                checkPart(problems, (IMultiblockTooltipRules) controller, info, part, present);
                return null;
            });
        }
        checkFields(problems, machine, shownFields(rules, structure));
        checkModes(problems, machine);

        return problems;
    }

    /** Reports when the machine modes differ in their stats. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> void checkModes(List<String> problems, T machine) {
        List<Integer> modes = MultiblockTooltipReader.machineModes(machine);
        // With zero or one mode there is nothing to compare.
        if (modes.size() <= 1) {
            return;
        }

        try {
            // Compare the stats of every mode with those of the first mode.
            List<IMultiblockTooltipRules.TooltipStats> stats = new ObjectArrayList<>();
            for (int mode : modes) {
                // Each mode gets its own withProbe call, and that mode is set on the controller
                // passed in before its stats are read.
                stats.add(TooltipProbeFactory.withProbe(machine, controller -> {
                    controller.machineMode = mode;
                    return ((IMultiblockTooltipRules) controller).getTooltipStats();
                }));
            }

            // Comparing entry 0 with itself finds no change. A single differing mode is enough to
            // add the problem once, and the loop then stops.
            for (IMultiblockTooltipRules.TooltipStats other : stats) {
                if (!changedFamilies(stats.get(0), other)
                    .isEmpty()) {
                    problems.add(text("problem.mode_changes", modes.size()));
                    return;
                }
            }
        } catch (RuntimeException e) {
            // A failure while probing modes is recorded as a problem and does not abort the rest
            // of the audit.
            problems.add(text("problem.check_failed", "Machine modes: " + e));
            ScienceNotLeisure.LOG
                .debug("Cannot probe the modes of {} for the tooltip export: {}", machine.getLocalName(), e.toString());
        }
    }

    /** Checks what one kind of part makes the machine do, from {@link MultiblockTooltipReader#firstProbeTier(TieredPart)} on. */
    private static void checkPart(List<String> problems, IMultiblockTooltipRules rules, InfoSummary info, TieredPart part,
        boolean inStructure) {
        // The readings cover tiers firstTier through maxTier inclusive. For example, with
        // firstTier 1 and maxTier 10, 10 - 1 + 1 = 10 readings are taken, and index i stands for
        // tier 1 + i.
        int firstTier = MultiblockTooltipReader.firstProbeTier(part);
        TooltipStats[] probes = MultiblockTooltipReader.probeTiers(rules, part, part.maxTier + 1 - firstTier);
        // A null result means the part could not be probed, so nothing is reported for it.
        if (probes == null) {
            return;
        }

        String partName = GTNLMultiblockTooltipBuilder.partTierText(part);
        for (StatFamily family : StatFamily.values()) {
            InfoSummary.TierBonus bonus = bonusOf(info, part, family);
            // If the matching line is expressed as a duration, that family is checked against the
            // recipe durations instead of its stat values.
            double[] values = bonus != null && bonus.stat() == InfoSummary.BonusStat.DURATION
                ? MultiblockTooltipReader.durations(probes)
                : MultiblockTooltipReader.values(probes, family.stat);
            // Families with any non-finite reading are skipped, so NaN or infinity never produces
            // a problem.
            if (!MultiblockTooltipReader.allFinite(values)) {
                continue;
            }

            // A perfect overclock shown from the right tier needs no per tier bonus.
            if (family == StatFamily.PERFECT_OC && shownFrom(values, info, part, firstTier)) {
                continue;
            }

            // If the stat changes across tiers but no tooltip line describes it, a problem is
            // added. The reason key depends on whether the part is in the structure channels.
            if (bonus == null) {
                if (!isFlat(values)) {
                    problems.add(text(
                        "problem.part_not_shown",
                        partName,
                        family.displayName(),
                        text(inStructure ? "reason.irregular" : "reason.no_channel")));
                }
            } else {
                int broken = firstBrokenIndex(values, bonus);
                if (broken >= 0) {
                    // The reported tier is the absolute tier. For example, with firstTier 1 and
                    // broken index 2, tier 3 is named.
                    problems.add(text("problem.part_irregular", partName, family.displayName(), firstTier + broken));
                }
            }
        }
    }

    /** Whether {@code values} take the perfect overclock exactly at the tiers the {@code part} line says they do. */
    private static boolean shownFrom(double[] values, InfoSummary info, TieredPart part, int firstTier) {
        // Only the first threshold for this part is used; if none exists, the result is false.
        for (InfoSummary.TierThreshold threshold : info.perfectOverclockFrom()) {
            if (threshold.part() != part) {
                continue;
            }
            for (int index = 0; index < values.length; index++) {
                boolean perfect = values[index] > 0;
                // >= binds tighter than !=, so each reading must be perfect exactly when its tier
                // reaches the threshold. For example, with firstTier 1 and threshold 3, readings
                // [0, 0, 1, 1] pass, and [0, 1, 1, 1] fail at tier 2.
                if (perfect != firstTier + index >= threshold.tier()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** The per tier line the reader built for this part and kind, if it built one. */
    private static InfoSummary.TierBonus bonusOf(InfoSummary info, TieredPart part, StatFamily family) {
        for (InfoSummary.TierBonus bonus : info.tierBonuses()) {
            // Only per-tier lines count, and the first match in the list is returned.
            if (bonus.part() == part && bonus.perTier() && family.shows(bonus.stat())) {
                return bonus;
            }
        }
        return null;
    }

    /**
     * Index of the first value that stops following the per tier bonus {@code bonus} advertises, or {@code -1}.
     */
    private static int firstBrokenIndex(double[] values, InfoSummary.TierBonus bonus) {
        // Index 0 is the base. Each later value is compared with values[0] * value^i or values[0]
        // + value * i. For example, [2, 4, 9] with a multiplicative 2 expects 4 and then 8, so the
        // result is 2. With fewer than two values the result is always -1.
        for (int index = 1; index < values.length; index++) {
            double expected = bonus.multiplicative() ? values[0] * Math.pow(bonus.value(), index)
                : values[0] + bonus.value() * index;
            if (!MultiblockTooltipReader.isNearly(values[index], expected)) {
                return index;
            }
        }
        return -1;
    }

    /** State the tooltip visibly shows, so the field check only looks at its perfect overclock effect. */
    private static Set<String> shownFields(IMultiblockTooltipRules rules, StructureSummary structure) {
        // The set starts from the fixed list, and fields are added whose effect the tooltip lines
        // already describe.
        Set<String> shown = new ObjectOpenHashSet<>(SHOWN_FIELDS);
        List<String> hatchKeys = structure == null ? Collections.emptyList() : structure.hatchKeys();
        for (String hatchKey : hatchKeys) {
            // Hatch lines for any single hatch key are enough to count the parallel controller
            // field as shown.
            if (!rules.getTooltipHatchLines(hatchKey)
                .isEmpty()) {
                shown.addAll(PARALLEL_CONTROLLER_FIELDS);
            }
        }
        if (!rules.getTooltipUpgradeLines()
            .isEmpty()) {
            shown.addAll(WIRELESS_FIELDS);
        }
        return shown;
    }

    /** Flips machine state one field at a time and reports what each flip changes in the rules. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> void checkFields(List<String> problems, T machine,
        Set<String> shown) {
        // Every field gets its own probe.
        for (Field field : stateFields(machine.getClass())) {
            // Each field is probed with its own withProbe call. fieldEffects returns an EnumSet,
            // which is then narrowed in place.
            Set<StatFamily> changed = TooltipProbeFactory.withProbe(
                machine,
                controller -> fieldEffects(
                    field,
                    controller,
                    probeContexts((IMultiblockTooltipRules) controller),
                    problems));
            if (shown.contains(field.getName())) {
                // For fields already shown, only a change in perfect overclocking is still
                // reported, because rate bonuses are checked per part.
                changed.retainAll(EnumSet.of(StatFamily.PERFECT_OC)); // rate bonuses are covered per part
            }
            if (!changed.isEmpty()) {
                problems.add(text("problem.field_not_shown", field.getName(), displayNames(changed)));
            }
        }
    }

    /** The default stats of {@code rules}, and its stats at the first probe tier of each part. */
    private static List<Supplier<TooltipStats>> probeContexts(IMultiblockTooltipRules rules) {
        List<Supplier<TooltipStats>> contexts = new ObjectArrayList<>();
        // The default stats are read first, then the stats at each part's first probe tier, so a
        // field that matters only when a part is at some tier is still noticed.
        contexts.add(rules::getTooltipStats);
        for (TieredPart part : PROBED_PARTS) {
            int tier = MultiblockTooltipReader.firstProbeTier(part);
            contexts.add(() -> rules.getTooltipStatsAtTier(part, tier));
        }
        return contexts;
    }

    /** Mutable boolean fields, and tier or mode fields, of the GTNL classes in the hierarchy. */
    private static List<Field> stateFields(Class<?> type) {
        List<Field> fields = new ObjectArrayList<>();
        // The walk goes up the superclass chain and stops at the first class outside the GTNL
        // package, so fields of the GregTech base classes are never probed.
        for (Class<?> current = type; current != null && current.getName()
            .startsWith(GTNL_PACKAGE); current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (isMachineState(field)) {
                    // Private fields must be made accessible before fieldEffects can read and
                    // write them.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isMachineState(Field field) {
        int modifiers = field.getModifiers();
        // Static fields are shared by every machine and final fields cannot be set, so both are
        // excluded.
        if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
            return false;
        }
        Class<?> type = field.getType();
        if (type == boolean.class) {
            return true;
        }
        // Only these three integer types can take the probe values set in setProbeValue.
        boolean whole = type == int.class || type == short.class || type == byte.class;
        return whole && TIER_OR_MODE.matcher(field.getName())
            .matches();
    }

    /** The stat families {@code field} changes in any of the {@code contexts}. */
    private static Set<StatFamily> fieldEffects(Field field, Object machine, List<Supplier<TooltipStats>> contexts,
        List<String> problems) {
        Set<StatFamily> changed = EnumSet.noneOf(StatFamily.class);
        try {
            // The original value is saved and restored in the finally block, whether or not a
            // context throws, so the probe ends with the same field value it started with.
            Object original = field.get(machine);
            try {
                for (Supplier<TooltipStats> context : contexts) {
                    // Each context is read twice, with the field low and then high, and any family
                    // that differs between the two readings is collected.
                    setProbeValue(field, machine, false);
                    TooltipStats low = context.get();
                    setProbeValue(field, machine, true);
                    changed.addAll(changedFamilies(low, context.get()));
                }
            } finally {
                field.set(machine, original);
            }
        } catch (IllegalAccessException | RuntimeException e) {
            problems.add(text("problem.check_failed", "Field " + field.getName() + ": " + e));
            ScienceNotLeisure.LOG.debug(
                "Cannot probe field {} of {} for the tooltip export: {}",
                field.getName(),
                machine.getClass()
                    .getSimpleName(),
                e.toString());
        }
        return changed;
    }

    private static void setProbeValue(Field field, Object machine, boolean high) throws IllegalAccessException {
        Class<?> type = field.getType();
        int value = high ? HIGH_FIELD_VALUE : LOW_FIELD_VALUE;
        if (type == boolean.class) {
            field.setBoolean(machine, high);
        } else if (type == int.class) {
            field.setInt(machine, value);
        } else if (type == short.class) {
            field.setShort(machine, (short) value);
        } else {
            field.setByte(machine, (byte) value);
        }
    }

    /** The families the two readings disagree on, up to float noise. */
    private static Set<StatFamily> changedFamilies(TooltipStats first, TooltipStats second) {
        Set<StatFamily> changed = EnumSet.noneOf(StatFamily.class);
        // A null reading on either side gives an empty set, so a missing reading never counts as a
        // change.
        if (first == null || second == null) {
            return changed;
        }
        for (StatFamily family : StatFamily.values()) {
            double before = family.stat.applyAsDouble(first);
            if (!MultiblockTooltipReader.isNearly(before, family.stat.applyAsDouble(second))) {
                changed.add(family);
            }
        }
        return changed;
    }

    private static String displayNames(Set<StatFamily> families) {
        List<String> names = new ObjectArrayList<>();
        // An EnumSet iterates in declaration order, so the names always come out as parallel,
        // speed, energy and then perfect overclock.
        for (StatFamily family : families) {
            names.add(family.displayName());
        }
        return GTNLMultiblockTooltipBuilder.joinPhrases(names);
    }

    /**
     * An empty array counts as flat, because values[0] is only read inside the loop.
     */
    private static boolean isFlat(double[] values) {
        for (double value : values) {
            if (!MultiblockTooltipReader.isNearly(value, values[0])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only problems make a machine suspicious; notes alone do not.
     */
    private static int suspiciousCount(List<MachineReport> reports) {
        int count = 0;
        for (MachineReport report : reports) {
            if (!report.problems()
                .isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The report has four parts in fixed order: a header with totals, the slowest machines, the
     * problems and notes sections listing only machines that have any, and one full block per
     * machine.
     */
    private static List<String> reportLines(List<MachineReport> reports) {
        List<String> lines = new ObjectArrayList<>();
        long totalMicros = 0L;
        for (MachineReport report : reports) {
            totalMicros += report.micros();
        }

        lines.add(text("title"));
        lines.add(text("summary", reports.size(), suspiciousCount(reports), millis(totalMicros)));

        lines.add(text("slowest"));
        List<MachineReport> slowest = new ObjectArrayList<>(reports);
        // The sort runs on a copy, so the later sections keep registry order.
        slowest.sort(Comparator.comparingLong(MachineReport::micros)
            .reversed());
        // subList caps the list at SLOWEST_SHOWN and handles registries with fewer machines.
        for (MachineReport report : slowest.subList(0, Math.min(SLOWEST_SHOWN, slowest.size()))) {
            lines.add("  " + text("timed", report.name(), millis(report.micros())));
        }
        lines.add("");

        lines.add(text("section.problems"));
        for (MachineReport report : reports) {
            if (report.problems()
                .isEmpty()) {
                continue;
            }
            lines.add(heading(report));
            for (String problem : report.problems()) {
                lines.add("  - " + problem);
            }
        }

        lines.add("");
        lines.add(text("section.notes"));
        for (MachineReport report : reports) {
            if (!report.notes()
                .isEmpty()) {
                // All notes for a machine go on one line, joined by " / ".
                lines.add(heading(report) + ": " + String.join(" / ", report.notes()));
            }
        }

        lines.add("");
        lines.add(text("section.machines"));
        for (MachineReport report : reports) {
            lines.add("");
            lines.add(text("machine", report.name(), report.className(), report.id(), millis(report.micros())));
            for (String problem : report.problems()) {
                lines.add("  ! " + problem);
            }
            for (String note : report.notes()) {
                lines.add("  * " + note);
            }
            addBlock(lines, "block.auto_info", report.autoInfo());
            addBlock(lines, "block.auto_structure", report.autoStructure());
            addBlock(lines, "block.current_info", report.currentInfo());
            addBlock(lines, "block.current_structure", report.currentStructure());
        }
        return lines;
    }

    private static String heading(MachineReport report) {
        return text("heading", report.name(), report.className());
    }

    /**
     * Each block has a header line, then its lines passed through EnumChatFormatting and indented
     * by four spaces. An empty block leaves only the header.
     */
    private static void addBlock(List<String> lines, String key, List<String> block) {
        lines.add(text(key));
        for (String line : block) {
            lines.add("    " + EnumChatFormatting.func_110646_a(line));
        }
    }

    private static String millis(long micros) {
        // Locale.ROOT keeps '.' as the decimal separator. For example, 1234 microseconds prints as
        // "1.2".
        return String.format(Locale.ROOT, "%.1f", micros / MICROS_PER_MILLI);
    }

    private static String text(String key, Object... args) {
        // StatCollector fills args into the localized text for KEY_PREFIX + key.
        return StatCollector.func_74837_a(KEY_PREFIX + key, args);
    }
}
