package com.evrerio.gtnl.common.machine.tooltip;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.utils.enums.GTNLStructureChannels;

import gregtech.api.enums.HatchElement;
import gregtech.api.enums.HeatingCoilLevel;
import gregtech.api.logic.ProcessingLogic;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.structure.IStructureChannels;
import gregtech.api.util.tooltip.MarkdownTooltipLoader;
import gregtech.api.util.tooltip.TooltipHelper;
import gregtech.common.misc.GTStructureChannels;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;

/**
 * Builds structure and information summaries for multiblock tooltips by reading controller
 * prototypes. Whatever cannot be read is omitted and reported as a problem.
 */
public class MultiblockTooltipReader {

    /** The most structure sizes shown as separate tiers; beyond it only the smallest size is shown. */
    private static final int MAX_STRUCTURE_TIERS = 5;
    /** The largest projector stack size used to probe structure sizes. */
    private static final int MAX_PROJECTOR_STACK = 64;
    /** The fewest recorded structure sizes from which a repeating layer is read ({@link #layerCells}). */
    private static final int MIN_LAYERED_SIZES = 3;
    /** How many numbered information lines are probed per key. */
    private static final int MAX_INFO_LINES = 64;
    /** Lines still carrying a format placeholder are not shown. */
    private static final Pattern FORMAT_PLACEHOLDER = Pattern.compile("%(\\d+\\$)?[sd]");

    private static final int TIER_PROBES = 2;
    /** How many consecutive tiers are probed when reading a per-tier bonus. */
    private static final int BONUS_PROBE_TIERS = 4;
    /** The relative tolerance of {@link #isNearly}. */
    private static final double BONUS_TOLERANCE = 1e-6;
    /** The first probed tier of a {@link IMultiblockTooltipRules.TieredPart voltage}-tiered part. */
    private static final int FIRST_VOLTAGE_PROBE_TIER = 1;
    /** The first probed tier of coils, casings and the high-pressure switch. */
    private static final int LOWEST_PROBE_TIER = 0;
    /** The first probed tier of a {@link IMultiblockTooltipRules.TieredPart glass}-tiered part. */
    private static final int FIRST_GLASS_PROBE_TIER = 3;
    /** The first probed tier of the parallel controller. */
    public static final int FIRST_PARALLEL_CONTROLLER_PROBE_TIER = 2;
    /** Names joined on one row before collapsing to {@code lowest ~ highest}; also the fewest tier names probed. */
    private static final int MAX_JOINED_TIER_NAMES = 2;
    /** The joiner of a block row's {@linkplain StructureSummary.BlockLine#name name}. */
    public static final String NAME_SEPARATOR = " / ";
    /** The translation-key root shared by every machine's keys. */
    private static final String GTNL_KEY_PREFIX = "gtnl.";
    /** The root of translation keys derived from a machine's class name in {@link #keyPrefixOf}. */
    private static final String MACHINE_KEY_PREFIX = GTNL_KEY_PREFIX + "machine.";
    private static final String NAME_KEY_SUFFIX = ".name";
    private static final String RECIPE_TYPE_SUFFIX = ".recipe_type";

    /** Splits an acronym ending before a further capitalised word: {@code NEIPlugin} to {@code NEI_Plugin}. */
    private static final Pattern ACRONYM_END = Pattern.compile("([A-Z]+)([A-Z][a-z])");
    /** Splits a lowercase word boundary of a camel-case name: {@code ChunkUnloader} to {@code Chunk_Unloader}. */
    private static final Pattern LOWER_TO_UPPER = Pattern.compile("([a-z0-9])([A-Z])");

    /**
     * Turns recorded channel names back into channel objects; names missing here are dropped.
     */
    private static final Map<String, IStructureChannels> KNOWN_CHANNELS = knownChannels();

    /** Channels that do not mark an element as a casing ({@link #hasCasingChannel}). */
    private static final Set<String> NOT_CASING_CHANNELS = new ObjectOpenHashSet<>(
        Arrays.asList(
            GTStructureChannels.BOROGLASS.get(),
            GTStructureChannels.HEATING_COIL.get(),
            GTNLStructureChannels.STRUCTURE_RENDER.get()));

    /** The most machine modes walked by {@link #machineModes}. */
    private static final int MAX_MACHINE_MODES = 16;

    private static Map<String, IStructureChannels> knownChannels() {
        Map<String, IStructureChannels> channels = new Object2ObjectOpenHashMap<>();
        // TIER_CASING goes in first, so putIfAbsent keeps it where another channel reports the
        // same name; after it, GT channels win over GTNL ones in the same way.
        channels.put(GTStructureChannels.TIER_CASING.get(), GTStructureChannels.TIER_CASING);
        for (IStructureChannels channel : GTStructureChannels.values()) {
            channels.putIfAbsent(channel.get(), channel);
        }
        for (IStructureChannels channel : GTNLStructureChannels.values()) {
            channels.putIfAbsent(channel.get(), channel);
        }
        return channels;
    }

    // region structure

    /**
     * @return the structure of {@code machine}'s prototype, or {@code null} where it could not be
     *         read -- see {@link #readStructureResult} for the reasons.
     */
    @Nullable
    public static <T extends MTEEnhancedMultiBlockBase<T>> StructureSummary readStructure(T machine) {
        return readStructureResult(machine).summary();
    }

    /**
     * Reads the structure of {@code machine}'s prototype together with the problems met while
     * reading it.
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>> StructureReadResult readStructureResult(T machine) {
        List<String> problems = new ObjectArrayList<>();
        StructureSummary summary = null;
        try {
            // A throw anywhere in the probe leaves the summary null but keeps the problems
            // gathered before it.
            summary = TooltipProbeFactory.withProbe(machine, controller -> readPrototype(controller, problems));
        } catch (RuntimeException exception) {
            problems.add("Structure of " + nameOf(machine) + ": " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the structure of {} for its tooltip: {}", nameOf(machine), exception.toString());
        }
        return new StructureReadResult(summary, problems);
    }

    /**
     * Runs {@code read} against a prototype of {@code machine}.
     *
     * @return whatever {@code read} returned on the prototype
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>, R> R withPrototype(T machine, Function<T, R> read) {
        return TooltipProbeFactory.withProbe(machine, read);
    }

    // endregion

    // region information

    /**
     * The root of {@code machine}'s translation keys: its name key without {@code .name} where that
     * lies under {@code gtnl.}; else its snake-cased class name under {@code gtnl.machine.} where a
     * name or recipe-type key exists for it; {@code null} otherwise.
     */
    @Nullable
    public static String keyPrefixOf(MTEEnhancedMultiBlockBase<?> machine) {
        String nameKey = machine.getLocalNameKey();
        // gtnl.foo.name yields gtnl.foo.
        if (nameKey.startsWith(GTNL_KEY_PREFIX) && nameKey.endsWith(NAME_KEY_SUFFIX)) {
            return nameKey.substring(0, nameKey.length() - NAME_KEY_SUFFIX.length());
        }
        // ChunkUnloader becomes gtnl.machine.chunk_unloader, which is used only where that root
        // has a name or recipe-type translation.
        String fromClass = MACHINE_KEY_PREFIX + snakeCase(
            machine.getClass()
                .getSimpleName());
        boolean known = StatCollector.func_94522_b(fromClass + NAME_KEY_SUFFIX)
            || StatCollector.func_94522_b(fromClass + RECIPE_TYPE_SUFFIX);
        return known ? fromClass : null;
    }

    /** {@code NEIPlugin} to {@code nei_plugin}. */
    private static String snakeCase(String name) {
        // The acronym split runs first: NEIPlugin becomes NEI_Plugin, while ChunkUnloader is split
        // by the second pattern into Chunk_Unloader.
        String split = LOWER_TO_UPPER.matcher(ACRONYM_END.matcher(name)
            .replaceAll("$1_$2"))
            .replaceAll("$1_$2");
        return split.toLowerCase(Locale.ROOT);
    }

    /**
     * {@linkplain #readInfo(MTEEnhancedMultiBlockBase, String, StructureSummary, List) Reads}
     * {@code machine} and drops the problems.
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readInfo(T machine, @Nullable String keyPrefix,
        @Nullable StructureSummary structure) {
        return readInfo(machine, keyPrefix, structure, new ObjectArrayList<>());
    }

    /**
     * @param machine   whose tooltip is being read
     * @param keyPrefix the machine's translation-key root, or {@code null}
     * @param structure the structure already read, or {@code null}; tier bonuses and perfect
     *                  overclock thresholds are read only with one
     * @return the informational part of {@code machine}'s tooltip
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readInfo(T machine, @Nullable String keyPrefix,
        @Nullable StructureSummary structure, List<String> problems) {
        try {
            return TooltipProbeFactory
                .withProbe(machine, controller -> readPrototypeInfo(machine, controller, keyPrefix, structure, problems));
        } catch (RuntimeException exception) {
            problems.add("Tooltip information: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the information of {} for its tooltip: {}", nameOf(machine), exception.toString());
        }
        // When the probe fails, the type and the machine's own lines still come from translation
        // keys alone, without tooltip variables.
        return new InfoSummary(
            keyPrefix == null ? null : translatedOrNull(keyPrefix + RECIPE_TYPE_SUFFIX),
            null,
            List.of(),
            keyPrefix == null ? List.of() : ownLines(keyPrefix, Collections.emptyMap(), problems),
            List.of(),
            null,
            List.of(),
            OptionalInt.empty(),
            0,
            List.of(),
            false,
            false);
    }

    private static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readPrototypeInfo(T machine, T controller,
        @Nullable String keyPrefix, @Nullable StructureSummary structure, List<String> problems) {
        IMultiblockTooltipRules rules = controller instanceof IMultiblockTooltipRules r ? r : null;
        if (rules != null) {
            // The casing name is handed over before any stats are read, so the rules can use it;
            // it is null where the structure could not be read.
            rules.setTooltipCasingName(structure == null ? null : structure.casingName());
        }
        IMultiblockTooltipRules.TooltipStats stats = null;
        List<InfoSummary.TierBonus> bonuses = Collections.emptyList();
        List<InfoSummary.TierThreshold> perfectFrom = Collections.emptyList();
        OptionalInt tierSkips = OptionalInt.empty();
        try {
            if (rules != null) {
                stats = rules.getTooltipStats();
            }
            // Bonuses need the structure's channels to pick the parts to probe, so they are
            // skipped without a structure.
            if (stats != null && structure != null) {
                List<IMultiblockTooltipRules.TieredPart> parts = probedParts(structure.channels());
                bonuses = tierBonuses(rules, parts, stats);
                perfectFrom = perfectOverclockThresholds(rules, parts, stats, structure.casingTierNames());
            }
            if (stats != null) {
                tierSkips = rules.getTooltipTierSkips();
            }
        } catch (RuntimeException exception) {
            problems.add("Tooltip numbers: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the numbers of {} for its tooltip: {}", nameOf(machine), exception.toString());
        }
        // A translated recipe-type key wins over the recipe-map names.
        String machineType = keyPrefix == null ? null : translatedOrNull(keyPrefix + RECIPE_TYPE_SUFFIX);
        if (machineType == null) {
            machineType = recipeMapNames(machine, controller, problems);
        }
        List<String> lines = keyPrefix == null ? new ObjectArrayList<>()
            : ownLines(keyPrefix, tooltipVars(machine, rules, stats, problems), problems);
        List<String> hatchKeys = structure == null ? Collections.emptyList() : structure.hatchKeys();
        List<String> features = rules == null ? new ObjectArrayList<>() : featureLines(machine, rules, problems);
        IMultiblockTooltipRules.HeatRules heat = rules != null && stats != null ? heatRules(machine, rules, problems)
            : null;
        List<List<String>> groups = rules == null ? new ObjectArrayList<>()
            : lineGroups(machine, rules, hatchKeys, problems);
        // Exotic energy support covers multi-amp support, so only one of the two is reported.
        boolean supportAny = hatchKeys.contains(HatchElement.ExoticEnergy.getDescriptionLangKey());
        boolean supportMultiAmp = !supportAny && hatchKeys.contains(HatchElement.MultiAmpEnergy.getDescriptionLangKey());
        return new InfoSummary(
            machineType,
            stats,
            bonuses,
            lines,
            features,
            heat,
            perfectFrom,
            tierSkips,
            pollutionOf(controller, problems),
            groups,
            supportAny,
            supportMultiAmp);
    }

    @Nullable
    private static <T extends MTEEnhancedMultiBlockBase<T>> IMultiblockTooltipRules.HeatRules heatRules(T machine,
        IMultiblockTooltipRules rules, List<String> problems) {
        try {
            return rules.getTooltipHeatRules();
        } catch (RuntimeException exception) {
            problems.add("Tooltip heat rules: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the heat rules of {} for its tooltip: {}", nameOf(machine), exception.toString());
            return null;
        }
    }

    /**
     * The distinct localized names of the recipe maps {@code machine} uses over all its modes, or
     * {@code null} where there are none. The original mode is restored afterwards.
     */
    @Nullable
    private static <T extends MTEEnhancedMultiBlockBase<T>> String recipeMapNames(T machine, T controller,
        List<String> problems) {
        // Names repeated across modes are kept once, in first-seen order.
        Set<String> names = new ObjectLinkedOpenHashSet<>();
        // The controller's mode changes while the modes are walked, and the finally block restores
        // it even after a throw.
        int original = controller.machineMode;
        try {
            for (int mode : machineModes(controller)) {
                controller.machineMode = mode;
                for (RecipeMap<?> map : controller.getAvailableRecipeMaps()) {
                    names.add(StatCollector.func_74838_a(map.unlocalizedName));
                }
            }
        } catch (RuntimeException exception) {
            problems.add("Tooltip recipe maps: " + exception);
            ScienceNotLeisure.LOG.warn("Cannot read the recipe maps of {} for its tooltip: {}", nameOf(machine), exception.toString());
        } finally {
            controller.machineMode = original;
        }
        return names.isEmpty() ? null : String.join(NAME_SEPARATOR, names);
    }

    /**
     * The modes reached from mode 0 through {@code nextMachineMode}, at most
     * {@link #MAX_MACHINE_MODES}; only the current mode where the machine cannot switch modes.
     */
    public static List<Integer> machineModes(MTEEnhancedMultiBlockBase<?> controller) {
        if (!controller.supportsMachineModeSwitch()) {
            // A machine without mode switching reports its current mode, which need not be 0.
            return Collections.singletonList(controller.machineMode);
        }
        int original = controller.machineMode;
        List<Integer> modes = new IntArrayList();
        try {
            // The mode is set before nextMachineMode is asked, so the walk follows the machine's
            // own cycle from 0. It stops at the first repeated mode or after MAX_MACHINE_MODES:
            // the cycle 0, 1, 2, 0 gives [0, 1, 2].
            for (int mode = 0; modes.size() < MAX_MACHINE_MODES && !modes.contains(mode); mode = controller
                .nextMachineMode()) {
                modes.add(mode);
                controller.machineMode = mode;
            }
        } finally {
            controller.machineMode = original;
        }
        return modes;
    }

    private static <T extends MTEEnhancedMultiBlockBase<T>> List<String> featureLines(T machine,
        IMultiblockTooltipRules rules, List<String> problems) {
        try {
            return new ObjectArrayList<>(rules.getTooltipFeatureLines());
        } catch (RuntimeException exception) {
            problems.add("Tooltip feature lines: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the feature lines of {} for its tooltip: {}", nameOf(machine), exception.toString());
            return new ObjectArrayList<>();
        }
    }

    /**
     * {@code machine}'s hatch lines -- for each hatch key the structure listed, in that order --
     * followed by its upgrade lines; empty groups are left out.
     */
    private static <T extends MTEEnhancedMultiBlockBase<T>> List<List<String>> lineGroups(T machine,
        IMultiblockTooltipRules rules, List<String> hatchKeys, List<String> problems) {
        List<List<String>> groups = new ObjectArrayList<>();
        try {
            List<String> hatchLines = new ObjectArrayList<>();
            for (String hatchKey : hatchKeys) {
                // Hatch lines follow the structure's key order. A throw keeps the groups already
                // added.
                hatchLines.addAll(rules.getTooltipHatchLines(hatchKey));
            }
            if (!hatchLines.isEmpty()) {
                groups.add(hatchLines);
            }
            List<String> upgradeLines = rules.getTooltipUpgradeLines();
            if (!upgradeLines.isEmpty()) {
                groups.add(upgradeLines);
            }
        } catch (RuntimeException exception) {
            problems.add("Tooltip hatch and upgrade lines: " + exception);
            ScienceNotLeisure.LOG.warn("Cannot read the hatch and upgrade lines of {} for its tooltip: {}", nameOf(machine), exception.toString());
        }
        return groups;
    }

    /**
     * The fallback order is markdown, then prefix.tooltip.N, then prefix.info.N, then the single
     * prefix.info key. Only the markdown receives vars.
     */
    private static List<String> ownLines(String keyPrefix, Map<String, Object> vars, List<String> problems) {
        List<String> lines = markdownLines(keyPrefix, vars, problems);
        if (lines != null) {
            return lines;
        }
        lines = numberedLines(keyPrefix + ".tooltip");
        if (lines.isEmpty()) {
            lines = numberedLines(keyPrefix + ".info");
        }
        if (lines.isEmpty()) {
            addPlainLine(lines, keyPrefix + ".info");
        }
        return lines;
    }

    /**
     * The markdown tooltip named after the last segment of {@code keyPrefix}, filled in with
     * {@code vars}, or {@code null} where none could be loaded. A failure caused by an
     * {@link IOException} is not reported as a problem.
     */
    @Nullable
    private static List<String> markdownLines(String keyPrefix, Map<String, Object> vars, List<String> problems) {
        // The last key segment alone names the file, with underscores turned into hyphens:
        // gtnl.machine.chunk_unloader reads chunk-unloader.
        String name = keyPrefix.substring(keyPrefix.lastIndexOf('.') + 1)
            .replace('_', '-');
        try {
            return new ObjectArrayList<>(
                MarkdownTooltipLoader.STANDARD.loadStandardPath(new ResourceLocation("sciencenotleisure", name), vars));
        } catch (RuntimeException exception) {
            if (!(exception.getCause() instanceof IOException)) {
                problems.add("Tooltip markdown: " + exception);
                ScienceNotLeisure.LOG.warn("Cannot parse the markdown tooltip {}: {}", name, exception.toString());
            }
            return null;
        }
    }

    /** The values filled into the tooltip: the stats' numbers and the machine's own variables. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> Map<String, Object> tooltipVars(T machine,
        IMultiblockTooltipRules rules, IMultiblockTooltipRules.TooltipStats stats, List<String> problems) {
        Map<String, Object> vars = new Object2ObjectOpenHashMap<>();
        if (stats != null) {
            vars.put("parallels", String.valueOf(stats.parallels()));
            vars.put("speed", TooltipHelper.percentageFormat.format(stats.speed()));
            vars.put("energy_usage", TooltipHelper.percentageFormat.format(stats.energyUsage()));
        }
        try {
            if (rules != null) {
                // The machine's own variables are added last, so they override parallels, speed or
                // energy_usage of the same name.
                vars.putAll(rules.getTooltipVars());
            }
        } catch (RuntimeException exception) {
            problems.add("Tooltip variables: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the tooltip values of {}: {}", nameOf(machine), exception.toString());
        }
        return vars;
    }

    /**
     * The translated lines {@code prefix.0} through {@code prefix.63} that exist and carry no
     * format placeholder, in order.
     */
    private static List<String> numberedLines(String prefix) {
        List<String> lines = new ObjectArrayList<>();
        // All 64 indices are probed, so a gap in the numbering skips a line without ending the
        // list.
        for (int index = 0; index < MAX_INFO_LINES; index++) {
            addPlainLine(lines, prefix + "." + index);
        }
        return lines;
    }

    private static void addPlainLine(List<String> lines, String key) {
        if (!StatCollector.func_94522_b(key)) {
            return;
        }
        String line = StatCollector.func_74838_a(key);
        // These lines are translated without arguments, so one still holding %s, %d or %1$s would
        // show the placeholder itself.
        if (FORMAT_PLACEHOLDER.matcher(line)
            .find()) {
            return;
        }
        lines.add(line);
    }

    private static int pollutionOf(MTEEnhancedMultiBlockBase<?> machine, List<String> problems) {
        try {
            return machine.getPollutionPerSecond(null);
        } catch (RuntimeException exception) {
            problems.add("Tooltip pollution: " + exception);
            ScienceNotLeisure.LOG
                .warn("Cannot read the pollution of {} for its tooltip: {}", nameOf(machine), exception.toString());
            return 0;
        }
    }

    /** Whether {@code machine} builds a processing logic; assumed to where building it throws. */
    public static boolean runsRecipes(MTEEnhancedMultiBlockBase<?> machine, Supplier<ProcessingLogic> logic) {
        try {
            return logic.get() != null;
        } catch (RuntimeException exception) {
            ScienceNotLeisure.LOG.debug(
                "Cannot build the processing logic of {} for its tooltip: {}",
                nameOf(machine),
                exception.toString());
            // A throwing builder counts as running recipes and adds no problem; only a null logic
            // means no recipes.
            return true;
        }
    }

    /** The tiered parts probed for a structure with {@code channels}: voltage, coil and glass where present, casing. */
    private static List<IMultiblockTooltipRules.TieredPart> probedParts(List<IStructureChannels> channels) {
        // This order fixes the order of bonus and threshold rows: voltage, coil, glass, casing.
        List<IMultiblockTooltipRules.TieredPart> parts = new ObjectArrayList<>();
        parts.add(IMultiblockTooltipRules.TieredPart.VOLTAGE);
        if (channels.contains(GTStructureChannels.HEATING_COIL)) {
            parts.add(IMultiblockTooltipRules.TieredPart.COIL);
        }
        if (channels.contains(GTStructureChannels.BOROGLASS)) {
            parts.add(IMultiblockTooltipRules.TieredPart.GLASS);
        }
        parts.add(IMultiblockTooltipRules.TieredPart.CASING);
        return parts;
    }

    /** The steady per-tier bonuses of each of {@code parts}, followed by what the high-pressure switch changes. */
    private static List<InfoSummary.TierBonus> tierBonuses(IMultiblockTooltipRules rules,
        List<IMultiblockTooltipRules.TieredPart> parts, IMultiblockTooltipRules.TooltipStats base) {
        List<InfoSummary.TierBonus> bonuses = new ObjectArrayList<>();
        for (IMultiblockTooltipRules.TieredPart part : parts) {
            addTierBonuses(bonuses, rules, part);
        }
        // The high-pressure switch is always tried last, whatever the channels, and is read as an
        // on/off change rather than a per-tier step.
        addSwitchBonuses(bonuses, rules, IMultiblockTooltipRules.TieredPart.HIGH_PRESSURE, base);
        return bonuses;
    }

    /**
     * For each of {@code parts}, the lowest tier from which every higher probed tier overclocks
     * perfectly; parts that never do are left out, and nothing is listed where the base stats
     * already overclock perfectly.
     */
    private static List<InfoSummary.TierThreshold> perfectOverclockThresholds(IMultiblockTooltipRules rules,
        List<IMultiblockTooltipRules.TieredPart> parts, IMultiblockTooltipRules.TooltipStats base,
        List<String> casingTierNames) {
        if (base.perfectOverclock()) {
            return Collections.emptyList();
        }
        List<InfoSummary.TierThreshold> thresholds = new ObjectArrayList<>();
        for (IMultiblockTooltipRules.TieredPart part : parts) {
            int firstTier = firstProbeTier(part);
            // Every tier from the part's first probe tier through maxTier is probed, so one
            // missing tier drops the whole part from the thresholds.
            IMultiblockTooltipRules.TooltipStats[] probes = probeTiers(
                rules,
                part,
                part.maxTier + 1 - firstTier);
            if (probes == null) {
                continue;
            }
            int from = -1;
            // Walks down from the highest tier while it overclocks perfectly, so from ends at the
            // lowest tier of the unbroken perfect run at the top. Example: voltage probes tiers 1
            // to maxTier, and perfect probes from index 3 upward give tier 4. A top tier that is
            // not perfect gives no threshold, even where lower tiers are perfect.
            for (int index = probes.length - 1; index >= 0 && probes[index].perfectOverclock(); index--) {
                from = index;
            }
            if (from < 0) {
                continue;
            }
            int tier = firstTier + from;
            thresholds.add(new InfoSummary.TierThreshold(part, tier, tierName(part, tier, casingTierNames)));
        }
        return thresholds;
    }

    /** The display name of {@code tier} of {@code part}, or {@code null} where it has none. */
    @Nullable
    private static String tierName(IMultiblockTooltipRules.TieredPart part, int tier, List<String> casingTierNames) {
        return switch (part) {
            case VOLTAGE, GLASS, PARALLEL_CONTROLLER -> TooltipHelper.voltageTierText(tier, false);
            case COIL -> HeatingCoilLevel.getDisplayNameFromHeat(
                (int) HeatingCoilLevel.getFromTier((byte) tier).getHeat(),
                true) + EnumChatFormatting.GRAY;
            // Casing tier t reads index t of casingTierNames, which placedTierNames filled from
            // trigger size t + 1. Tiers beyond the list have no name.
            case CASING -> tier < casingTierNames.size()
                ? EnumChatFormatting.WHITE + casingTierNames.get(tier) + EnumChatFormatting.GRAY
                : null;
            case HIGH_PRESSURE -> null;
        };
    }

    /** What switching {@code part} on changes against {@code base}: the stats at its tier 1 minus the base stats. */
    private static void addSwitchBonuses(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part, IMultiblockTooltipRules.TooltipStats base) {
        // Tier 1 is read as the switch being on; a null result adds nothing.
        IMultiblockTooltipRules.TooltipStats switched = rules.getTooltipStatsAtTier(part, 1);
        if (switched == null) {
            return;
        }
        // Each change is a signed difference: 16 parallels with the switch on against 8 at base
        // gives +8.
        addSwitchBonus(
            bonuses,
            part,
            InfoSummary.BonusStat.PARALLEL,
            switched.parallels() - base.parallels());
        addSwitchBonus(bonuses, part, InfoSummary.BonusStat.SPEED, switched.speed() - base.speed());
        addSwitchBonus(
            bonuses,
            part,
            InfoSummary.BonusStat.ENERGY,
            switched.energyUsage() - base.energyUsage());
    }

    private static void addSwitchBonus(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules.TieredPart part,
        InfoSummary.BonusStat stat, double change) {
        // Infinite or NaN changes, and changes within tolerance of zero, add no row.
        if (Double.isFinite(change) && !isNearly(change, 0)) {
            bonuses.add(new InfoSummary.TierBonus(part, stat, false, change, false));
        }
    }

    /**
     * The steady per-tier bonuses of {@code part}: parallels, speed as a step or else duration,
     * and energy.
     */
    public static List<InfoSummary.TierBonus> tierBonusesOf(IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part) {
        List<InfoSummary.TierBonus> bonuses = new ObjectArrayList<>();
        addTierBonuses(bonuses, rules, part);
        return bonuses;
    }

    private static void addTierBonuses(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part) {
        // Four consecutive tiers are needed; a single missing one leaves the part without bonus
        // rows.
        IMultiblockTooltipRules.TooltipStats[] probes = probeTiers(rules, part, BONUS_PROBE_TIERS);
        if (probes == null) {
            return;
        }
        // Parallels must step or scale by whole numbers, while speed and energy may be fractional.
        addBonus(
            bonuses,
            part,
            InfoSummary.BonusStat.PARALLEL,
            values(probes, IMultiblockTooltipRules.TooltipStats::parallels),
            true);
        // A steady speed step is shown as such; otherwise the durations are read instead.
        Double speedStep = steadyStep(values(probes, IMultiblockTooltipRules.TooltipStats::speed), false);
        if (speedStep != null) {
            bonuses.add(
                new InfoSummary.TierBonus(part, InfoSummary.BonusStat.SPEED, false, speedStep, true));
        } else {
            // Durations are the inverse of speed. A speed doubling per tier (1, 2, 4, 8) has no
            // steady step, but its durations 1, 0.5, 0.25, 0.125 have a steady factor of 0.5.
            addBonus(bonuses, part, InfoSummary.BonusStat.DURATION, durations(probes), false);
        }
        addBonus(
            bonuses,
            part,
            InfoSummary.BonusStat.ENERGY,
            values(probes, IMultiblockTooltipRules.TooltipStats::energyUsage),
            false);
    }

    /** The first tier {@link #probeTiers} reaches for {@code part}. */
    public static int firstProbeTier(IMultiblockTooltipRules.TieredPart part) {
        return switch (part) {
            case VOLTAGE -> FIRST_VOLTAGE_PROBE_TIER;
            case COIL, CASING, HIGH_PRESSURE -> LOWEST_PROBE_TIER;
            case GLASS -> FIRST_GLASS_PROBE_TIER;
            case PARALLEL_CONTROLLER -> FIRST_PARALLEL_CONTROLLER_PROBE_TIER;
        };
    }

    /**
     * The stats of {@code count} consecutive tiers of {@code part} from {@link #firstProbeTier},
     * or {@code null} where any of them is missing.
     */
    @Nullable
    public static IMultiblockTooltipRules.TooltipStats[] probeTiers(IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part, int count) {
        IMultiblockTooltipRules.TooltipStats[] probes = new IMultiblockTooltipRules.TooltipStats[count];
        int firstTier = firstProbeTier(part);
        for (int index = 0; index < count; index++) {
            probes[index] = rules.getTooltipStatsAtTier(part, firstTier + index);
            if (probes[index] == null) {
                return null;
            }
        }
        return probes;
    }

    /** {@code stat} of every probe, in tier order. */
    public static double[] values(IMultiblockTooltipRules.TooltipStats[] probes,
        ToDoubleFunction<IMultiblockTooltipRules.TooltipStats> stat) {
        double[] values = new double[probes.length];
        for (int tier = 0; tier < probes.length; tier++) {
            values[tier] = stat.applyAsDouble(probes[tier]);
        }
        return values;
    }

    /** The duration each probe implies: the inverse of its speed. */
    public static double[] durations(IMultiblockTooltipRules.TooltipStats[] probes) {
        return values(probes, stats -> 1 / stats.speed());
    }

    /** Adds {@code values} as a steady step, else as a steady factor, else not at all. */
    private static void addBonus(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules.TieredPart part,
        InfoSummary.BonusStat stat, double[] values, boolean whole) {
        Double step = steadyStep(values, whole);
        if (step != null) {
            bonuses.add(new InfoSummary.TierBonus(part, stat, false, step, true));
            return;
        }
        Double factor = steadyFactor(values, whole);
        if (factor != null) {
            bonuses.add(new InfoSummary.TierBonus(part, stat, true, factor, true));
        }
    }

    /**
     * The constant non-zero difference between consecutive {@code values}, whole where
     * {@code whole}; {@code null} otherwise.
     */
    @Nullable
    private static Double steadyStep(double[] values, boolean whole) {
        if (!allFinite(values)) {
            return null;
        }
        // Needs at least two values. Example: 4, 8, 12, 16 gives a step of 4; 4, 8, 16 gives none.
        double step = values[1] - values[0];
        if (isNearly(step, 0) || whole && !isWhole(step)) {
            return null;
        }
        for (int tier = 2; tier < values.length; tier++) {
            if (!isNearly(values[tier] - values[tier - 1], step)) {
                return null;
            }
        }
        return step;
    }

    /**
     * The constant ratio other than 1 between consecutive non-zero {@code values}, whole where
     * {@code whole}; {@code null} otherwise.
     */
    @Nullable
    private static Double steadyFactor(double[] values, boolean whole) {
        if (!allFinite(values)) {
            return null;
        }
        // A value near zero rules out a factor, which also keeps the divisions below from dividing
        // by zero.
        for (double value : values) {
            if (isNearly(value, 0)) {
                return null;
            }
        }
        // Example: 1, 2, 4, 8 gives a factor of 2. A factor of 1 means no change and is rejected.
        double factor = values[1] / values[0];
        if (isNearly(factor, 1) || whole && !isWhole(factor)) {
            return null;
        }
        for (int tier = 2; tier < values.length; tier++) {
            if (!isNearly(values[tier] / values[tier - 1], factor)) {
                return null;
            }
        }
        return factor;
    }

    public static boolean allFinite(double[] values) {
        for (double value : values) {
            if (!Double.isFinite(value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWhole(double value) {
        // Within tolerance of the nearest integer, so 2.9999999 counts as whole.
        return isNearly(value, Math.rint(value));
    }

    /** Whether two values are equal within {@link #BONUS_TOLERANCE}, relative to their size where it exceeds 1. */
    public static boolean isNearly(double first, double second) {
        // The tolerance is absolute up to magnitude 1 and relative beyond it. 0.5 and 0.5000005
        // are nearly equal, and so are 1000 and 1000.0005, since there the allowed gap grows to
        // about 0.001.
        return Math.abs(first - second) <= BONUS_TOLERANCE * Math.max(1, Math.max(Math.abs(first), Math.abs(second)));
    }

    /** The translation of {@code key}, or {@code null} where it is {@code null} or untranslated. */
    @Nullable
    private static String translatedOrNull(@Nullable String key) {
        return key != null && StatCollector.func_94522_b(key) ? StatCollector.func_74838_a(key) : null;
    }

    /**
     * The structure of {@code controller}'s prototype, or {@code null} where it could not be read;
     * {@code problems} collects why.
     */
    @Nullable
    private static <T extends MTEEnhancedMultiBlockBase<T>> StructureSummary readPrototype(T controller,
        List<String> problems) {
        IStructureDefinition<T> definition = controller.getStructureDefinition();
        Set<String> channelNames = new ObjectLinkedOpenHashSet<>();
        List<List<StructureTooltipHooks.PieceCall>> sizes = TooltipProbeFactory
            .withProbe(controller, body -> recordSizes(body, channelNames, problems));
        // Any problem met while recording the sizes abandons the whole structure rather than
        // showing part of it.
        if (!problems.isEmpty()) {
            return null;
        }
        if (sizes.isEmpty()) {
            problems.add("No structure pieces found for " + nameOf(controller));
            ScienceNotLeisure.LOG.warn("Cannot find the structure pieces of {} for its tooltip", nameOf(controller));
            return null;
        }
        IMultiblockTooltipRules rules = controller instanceof IMultiblockTooltipRules r ? r : null;
        int materialTiers = rules == null ? 0 : rules.getStructureTooltipMaterialTiers();

        IStructureElement<T> air = StructureUtility.isAir();
        IStructureElement<T> anyBlock = StructureUtility.notAir();
        // Air and any-block elements are not counted as blocks; air cells are read separately for
        // hollowness.
        Predicate<IStructureElement<T>> solid = element -> element != air && element != anyBlock;

        // A structure growing by the same layer at each size is shown as its smallest size plus
        // that layer.
        List<Cell<T>> layer = layerCells(definition, sizes, solid);
        boolean layered = layer != null;
        // A layered structure shows only its smallest size, with the layer appended as a further
        // tier.
        List<List<StructureTooltipHooks.PieceCall>> tiers = layered ? sizes.subList(0, 1) : structureTiers(sizes);

        // Non-additive tiers are separate structures, each read and checked on its own.
        boolean independentTiers = !layered && tiers.size() > 1 && !isAdditive(sizes);
        // checks stays null only for independent tiers, and every later use of it is guarded by
        // !independentTiers.
        StructureTooltipHooks.CheckRecord checks = independentTiers ? null
            : readChecks(controller, Collections.emptyMap(), problems);

        // With a single shown tier, including the case of more than MAX_STRUCTURE_TIERS sizes, the
        // smallest size also serves as the largest. Otherwise the last recorded size is used.
        List<StructureTooltipHooks.PieceCall> largest = sizes.get(!layered && tiers.size() <= 1 ? 0 : sizes.size() - 1);

        List<List<Cell<T>>> tierCells = new ObjectArrayList<>();
        for (List<StructureTooltipHooks.PieceCall> tier : tiers) {
            tierCells.add(readCells(definition, tier, solid));
        }
        if (layered) {
            tierCells.add(layer);
        }
        List<List<Cell<T>>> largestCells = Collections
            .singletonList(readCells(definition, largest, solid));
        List<Cell<T>> airCells = readCells(definition, largest, element -> element == air);

        Map<String, HatchGroup> hatches = new Object2ObjectLinkedOpenHashMap<>();
        List<List<BlockGroup>> tierGroups = new ObjectArrayList<>();
        List<List<String>> casingRequirements = new ObjectArrayList<>();
        List<StructureSummary.TierDetails> tierDetails = new ObjectArrayList<>();
        Set<String> hatchKeys = new ObjectLinkedOpenHashSet<>();
        for (int tier = 0; tier < tierCells.size(); tier++) {
            List<Cell<T>> cells = tierCells.get(tier);
            List<StructureTooltipHooks.PieceCall> pieces = independentTiers ? tiers.get(tier)
                : Collections.emptyList();
            // Each independent tier is read on a fresh probe, with its own hatch map and with
            // checks that see only its own pieces built, so tiers share no tallies. Otherwise one
            // hatch map collects the hatches of every tier and of the layer.
            TierRead read = independentTiers
                ? TooltipProbeFactory.withProbe(
                    controller,
                    body -> readTier(
                        body,
                        cells,
                        materialTiers,
                        new Object2ObjectLinkedOpenHashMap<>(),
                        readChecks(body, pieceResults(sizes, pieces), problems),
                        true,
                        true,
                        problems))
                : readTier(controller, cells, materialTiers, hatches, checks, false, tier == 0, problems);
            // Later additive tiers get an empty list rather than none, so casingRequirements stays
            // index-aligned with tierGroups for toSection.
            casingRequirements.add(independentTiers || tier == 0 ? read.casingRequirements() : Collections.emptyList());
            tierGroups.add(read.groups());
            hatchKeys.addAll(read.hatchKeys());
            // Holds one entry per tier, null for shared tiers, so toSection can index it by tier.
            tierDetails.add(independentTiers
                ? new StructureSummary.TierDetails(
                    size(Collections.singletonList(cells)),
                    isHollow(Collections.singletonList(cells), readCells(definition, tiers.get(tier), element -> element == air)),
                    controllerPosition(cells),
                    read.hatchLines())
                : null);
        }

        Map<IStructureElement<T>, Set<String>> elementChannels = new Object2ObjectLinkedOpenHashMap<>();
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                // Each distinct element gets one channel set, filled in by recordChannels below.
                elementChannels.computeIfAbsent(cell.element(), element -> new ObjectLinkedOpenHashSet<>());
            }
        }
        for (Map.Entry<IStructureElement<T>, Set<String>> entry : elementChannels.entrySet()) {
            StructureTooltipHooks.recordChannels(controller, entry.getKey(), entry.getValue(), problems);
            channelNames.addAll(entry.getValue());
        }
        Set<IStructureChannels> channels = new ObjectLinkedOpenHashSet<>();
        for (String channelName : channelNames) {
            // Names without a known channel are left out of the summary, but casingElement still
            // sees them through elementChannels.
            IStructureChannels channel = KNOWN_CHANNELS.get(channelName);
            if (channel != null) {
                channels.add(channel);
            }
        }

        List<StructureSummary.Section> sections = new ObjectArrayList<>();
        for (int tier = 0; tier < tierGroups.size(); tier++) {
            sections.add(
                toSection(tierGroups.get(tier), materialTiers, rules, tierDetails.get(tier), casingRequirements.get(tier)));
        }
        IStructureChannels materialChannel = rules == null ? null : rules.getStructureTooltipMaterialTierChannel();
        if (materialTiers > 0 && materialChannel != null) {
            channels.add(materialChannel);
        }
        IStructureElement<T> casing = casingElement(controller, elementChannels, problems);
        // The minimum size and the controller position come from the first tier alone; the maximum
        // size and hollowness come from the largest size.
        return new StructureSummary(
            size(tierCells.subList(0, 1)),
            size(largestCells),
            isHollow(largestCells, airCells),
            controllerPosition(tierCells.get(0)),
            // Independent tiers carry their hatch lines in their own details.
            independentTiers ? Collections.emptyList() : toHatchLines(
                hatches,
                checks.hatchRules(),
                checks.failure() == null),
            new ObjectArrayList<>(hatchKeys),
            sections,
            new ObjectArrayList<>(channels),
            casingTierNames(controller, casing, problems),
            casingName(controller, casing, problems),
            layered);
    }

    /** Records the structure checks with {@code pieces} built, adding a problem where they fail. */
    private static StructureTooltipHooks.CheckRecord readChecks(MTEEnhancedMultiBlockBase<?> controller,
        Map<StructureTooltipHooks.PieceCall, Boolean> pieces, List<String> problems) {
        StructureTooltipHooks.CheckRecord checks = StructureTooltipHooks.recordChecks(controller, pieces);
        if (checks.failure() != null) {
            problems.add("Structure requirements " + pieces + ": " + checks.failure());
        }
        return checks;
    }

    /**
     * One structure tier's block groups, casing requirements and hatch keys, counting its hatches
     * into {@code hatches}; hatch lines only where the tier is {@code independent}.
     */
    private static <T> TierRead readTier(T body, List<Cell<T>> cells, int materialTiers,
        Map<String, HatchGroup> hatches, StructureTooltipHooks.CheckRecord checks, boolean independent,
        boolean includeRequirements, List<String> problems) {
        IMultiblockTooltipRules rules = body instanceof IMultiblockTooltipRules r ? r : null;
        List<BlockGroup> groups = readGroups(body, cells, materialTiers, rules, hatches, problems);
        // Without the checks, the minimum of every replaceable group is unknown.
        List<String> requirements;
        // On failed checks, a single unknown-requirements line replaces the requirements, even
        // where includeRequirements is false.
        if (checks.failure() != null) {
            for (BlockGroup group : groups) {
                if (group.replaceable > 0) {
                    // -1 marks the minimum as unknown; countText then shows the unknown count up
                    // to the total.
                    group.minimum = -1;
                }
            }
            requirements = List.of(StatCollector.func_74838_a("gtnl.structure.tooltip.requirements_unknown"));
        } else {
            requirements = includeRequirements
                ? casingRequirements(groups, checks.casingMinimums(), rules)
                : Collections.emptyList();
        }
        // Keys come from the whole hatches map, which in shared reads already holds the hatches of
        // earlier tiers.
        Set<String> keys = new ObjectLinkedOpenHashSet<>();
        for (HatchGroup hatch : hatches.values()) {
            keys.addAll(hatch.keys);
        }
        return new TierRead(
            groups,
            requirements,
            new ObjectArrayList<>(keys),
            independent ? toHatchLines(hatches, checks.hatchRules(), checks.failure() == null)
                : Collections.emptyList());
    }

    /** @param hatchKeys the hatch keys counted so far, in order */
    private record TierRead(List<BlockGroup> groups, List<String> casingRequirements, List<String> hatchKeys,
        List<StructureSummary.HatchLine> hatchLines) {}

    /**
     * The piece calls at each stack size up to {@link #MAX_PROJECTOR_STACK}, keeping only sizes
     * whose pieces differ from the last kept one; stops at the first size that builds nothing.
     */
    private static List<List<StructureTooltipHooks.PieceCall>> recordSizes(MTEEnhancedMultiBlockBase<?> controller,
        Set<String> channelNames, List<String> problems) {
        List<List<StructureTooltipHooks.PieceCall>> sizes = new ObjectArrayList<>();
        Set<StructureTooltipHooks.PieceCall> previous = Collections.emptySet();
        for (int stackSize = 1; stackSize <= MAX_PROJECTOR_STACK; stackSize++) {
            List<StructureTooltipHooks.PieceCall> calls = StructureTooltipHooks
                .recordConstruct(controller, stackSize, channelNames, problems);
            // The first stack size that builds nothing ends probing; larger sizes are not tried.
            if (calls.isEmpty()) {
                break;
            }
            Set<StructureTooltipHooks.PieceCall> current = new ObjectOpenHashSet<>(calls);
            // Sizes are compared as sets, so a stack size that only reorders the same pieces is
            // not a new size.
            if (!current.equals(previous)) {
                sizes.add(calls);
                previous = current;
            }
        }
        return sizes;
    }

    /**
     * The structure tiers worth showing: only the smallest size beyond
     * {@link #MAX_STRUCTURE_TIERS} sizes, every size where the sizes are not additive, and
     * otherwise the pieces each size adds to the one before.
     */
    private static List<List<StructureTooltipHooks.PieceCall>> structureTiers(
        List<List<StructureTooltipHooks.PieceCall>> sizes) {
        // More than MAX_STRUCTURE_TIERS distinct sizes shows only the smallest; six sizes give a
        // single tier.
        if (sizes.size() > MAX_STRUCTURE_TIERS) {
            return sizes.subList(0, 1);
        }
        // Where a size drops a piece of the one before, a difference would not describe it, so
        // each size is shown whole.
        if (!isAdditive(sizes)) {
            return sizes;
        }
        List<List<StructureTooltipHooks.PieceCall>> tiers = new ObjectArrayList<>();
        List<StructureTooltipHooks.PieceCall> previous = Collections.emptyList();
        for (List<StructureTooltipHooks.PieceCall> calls : sizes) {
            // removeAll drops every equal piece, so each tier lists only what its size adds: sizes
            // {A}, {A, B}, {A, B, C} give tiers {A}, {B}, {C}.
            List<StructureTooltipHooks.PieceCall> added = new ObjectArrayList<>(calls);
            added.removeAll(previous);
            tiers.add(added);
            previous = calls;
        }
        return tiers;
    }

    /** Every recorded piece mapped to whether it is one of {@code selected}. */
    private static Map<StructureTooltipHooks.PieceCall, Boolean> pieceResults(
        List<List<StructureTooltipHooks.PieceCall>> sizes, List<StructureTooltipHooks.PieceCall> selected) {
        // Every piece seen at any size is first marked as not built, then the selected ones as
        // built, so the checks see only this tier's pieces.
        Map<StructureTooltipHooks.PieceCall, Boolean> results = new Object2ObjectOpenHashMap<>();
        for (List<StructureTooltipHooks.PieceCall> size : sizes) {
            for (StructureTooltipHooks.PieceCall piece : size) {
                results.put(piece, false);
            }
        }
        for (StructureTooltipHooks.PieceCall piece : selected) {
            results.put(piece, true);
        }
        return results;
    }

    /**
     * The cells one layer adds, all placed at the origin, where every size of a non-additive
     * structure adds the same elements to the one before; {@code null} otherwise.
     */
    @Nullable
    private static <T> List<Cell<T>> layerCells(IStructureDefinition<T> definition,
        List<List<StructureTooltipHooks.PieceCall>> sizes, Predicate<IStructureElement<T>> kept) {
        // Three sizes give two differences to compare, so a single difference is never taken as a
        // repeating layer. Additive structures are left to structureTiers instead.
        if (sizes.size() < MIN_LAYERED_SIZES || isAdditive(sizes)) {
            return null;
        }
        Map<IStructureElement<T>, Integer> layer = null;
        Map<IStructureElement<T>, Integer> previous = null;
        for (List<StructureTooltipHooks.PieceCall> calls : sizes) {
            Map<IStructureElement<T>, Integer> counts = elementCounts(readCells(definition, calls, kept));
            if (previous != null) {
                Map<IStructureElement<T>, Integer> added = addedCounts(counts, previous);
                // A size that adds nothing, or takes anything away, breaks the layer pattern.
                if (added == null || added.isEmpty()) {
                    return null;
                }
                // Every step must add exactly the same element counts, for example +8 of one
                // casing and +1 coil at each size.
                if (layer != null && !layer.equals(added)) {
                    return null;
                }
                layer = added;
            }
            previous = counts;
        }
        // layer is non-null here, because at least three sizes produced at least two accepted
        // differences. The cells sit at the origin, so the layer never widens a reported size or
        // shifts the controller position.
        List<Cell<T>> cells = new ObjectArrayList<>();
        for (Map.Entry<IStructureElement<T>, Integer> entry : layer.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                cells.add(new Cell<>(entry.getKey(), 0, 0, 0));
            }
        }
        return cells;
    }

    /** Whether each recorded size contains every piece of the one before it. */
    private static boolean isAdditive(List<List<StructureTooltipHooks.PieceCall>> sizes) {
        for (int i = 1; i < sizes.size(); i++) {
            if (!new ObjectOpenHashSet<>(sizes.get(i)).containsAll(sizes.get(i - 1))) {
                return false;
            }
        }
        return true;
    }

    /** How many positions each element occupies; where cells share a position, the last one counts. */
    private static <T> Map<IStructureElement<T>, Integer> elementCounts(List<Cell<T>> cells) {
        Map<Position, IStructureElement<T>> placed = new Object2ObjectOpenHashMap<>();
        for (Cell<T> cell : cells) {
            // A later cell at the same position overwrites the earlier one, so overlapping pieces
            // count a position once.
            placed.put(new Position(cell.a(), cell.b(), cell.c()), cell.element());
        }
        Map<IStructureElement<T>, Integer> counts = new Object2ObjectOpenHashMap<>();
        for (IStructureElement<T> element : placed.values()) {
            counts.merge(element, 1, Integer::sum);
        }
        return counts;
    }

    /** What {@code counts} has on top of {@code previous}, or {@code null} where anything was taken away. */
    @Nullable
    private static <T> Map<IStructureElement<T>, Integer> addedCounts(Map<IStructureElement<T>, Integer> counts,
        Map<IStructureElement<T>, Integer> previous) {
        Map<IStructureElement<T>, Integer> added = new Object2ObjectLinkedOpenHashMap<>();
        // Keys of both maps are walked, so an element found only in previous shows up as a loss,
        // and one found only in counts shows up as a gain.
        Set<IStructureElement<T>> elements = new ObjectLinkedOpenHashSet<>(previous.keySet());
        elements.addAll(counts.keySet());
        for (IStructureElement<T> element : elements) {
            int change = counts.getOrDefault(element, 0) - previous.getOrDefault(element, 0);
            // Any element losing cells means the size is not the previous one plus a layer.
            if (change < 0) {
                return null;
            }
            if (change > 0) {
                added.put(element, change);
            }
        }
        return added;
    }

    /** The kept cells the recorded pieces place, relative to each piece's offset. */
    private static <T> List<Cell<T>> readCells(IStructureDefinition<T> definition,
        List<StructureTooltipHooks.PieceCall> calls, Predicate<IStructureElement<T>> kept) {
        List<Cell<T>> cells = new ObjectArrayList<>();
        for (StructureTooltipHooks.PieceCall call : calls) {
            int a = 0;
            int b = 0;
            int c = 0;
            for (IStructureElement<T> element : definition.getStructureFor(call.piece())) {
                if (element.isNavigating()) {
                    // A navigating element places nothing; it moves the cursor by its step, first
                    // zeroing each axis whose reset flag is set.
                    a = (element.resetA() ? 0 : a) + element.getStepA();
                    b = (element.resetB() ? 0 : b) + element.getStepB();
                    c = (element.resetC() ? 0 : c) + element.getStepC();
                } else {
                    if (kept.test(element)) {
                        // Subtracting the piece's recorded offsets puts every piece in one frame,
                        // with the controller at the origin.
                        cells.add(new Cell<>(element, a - call.horizontalOffset(), b - call.verticalOffset(),
                            c - call.depthOffset()));
                    }
                    // Every placing element advances a by one, kept or not, so filtered-out
                    // elements still take up their position.
                    a++;
                }
            }
        }
        return cells;
    }

    /** The bounding box of the cells, including the controller's position at the origin. */
    private static <T> StructureSummary.Size size(List<List<Cell<T>>> tierCells) {
        // Bounds start at the origin, so the controller's position always counts: cells spanning a
        // = 1 to 3 give a width of 4 (0 to 3). An empty list gives 1 × 1 × 1.
        int[] min = { 0, 0, 0 };
        int[] max = { 0, 0, 0 };
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                int[] position = { cell.a(), cell.b(), cell.c() };
                for (int axis = 0; axis < 3; axis++) {
                    min[axis] = Math.min(min[axis], position[axis]);
                    max[axis] = Math.max(max[axis], position[axis]);
                }
            }
        }
        return new StructureSummary.Size(
            max[0] - min[0] + 1,
            max[1] - min[1] + 1,
            max[2] - min[2] + 1);
    }

    /**
     * Air counts as inside only where solid cells enclose it on both its a line and its c line.
     * The b axis is never checked, so air closed off only above and below is not inside. Example:
     * solid cells at a = -1 and a = 1 on the line b = 0, c = 2, and at c = 1 and c = 3 on the line
     * a = 0, b = 0, make air at (0, 0, 2) inside.
     */
    private static <T> boolean isHollow(List<List<Cell<T>>> tierCells, List<Cell<T>> airCells) {
        // An air cell is inside where solid cells enclose it along both the a and the c axis.
        Map<Line, int[]> spansAlongA = new Object2ObjectOpenHashMap<>();
        Map<Line, int[]> spansAlongC = new Object2ObjectOpenHashMap<>();
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                widen(spansAlongA, new Line(cell.b(), cell.c()), cell.a());
                widen(spansAlongC, new Line(cell.a(), cell.b()), cell.c());
            }
        }
        for (Cell<T> air : airCells) {
            if (isInside(spansAlongA.get(new Line(air.b(), air.c())), air.a())
                && isInside(spansAlongC.get(new Line(air.a(), air.b())), air.c())) {
                return true;
            }
        }
        return false;
    }

    private static void widen(Map<Line, int[]> spans, Line line, int value) {
        int[] span = spans.computeIfAbsent(line, key -> new int[] { value, value });
        span[0] = Math.min(span[0], value);
        span[1] = Math.max(span[1], value);
    }

    /**
     * The value must lie strictly between the span's ends, so air on an end cell is outside. A
     * line with no solid cell has no span and encloses nothing.
     */
    private static boolean isInside(int[] span, int value) {
        return span != null && span[0] < value && value < span[1];
    }

    /**
     * Where the controller sits among the cells: its layer counted along b, and whether it is
     * centred on a front with nothing behind it.
     */
    private static <T> StructureSummary.ControllerPosition controllerPosition(List<Cell<T>> cells) {
        // minA, maxA and maxB start at 0 because the controller sits at the origin, even though no
        // cell stands for it.
        int minA = 0;
        int maxA = 0;
        int maxB = 0;
        boolean front = true;
        for (Cell<T> cell : cells) {
            minA = Math.min(minA, cell.a());
            maxA = Math.max(maxA, cell.a());
            maxB = Math.max(maxB, cell.b());
            // A cell straight behind the controller on its own row (a = 0, b = 0, negative c)
            // means it is not on a front.
            if (cell.a() == 0 && cell.b() == 0 && cell.c() < 0) {
                front = false;
            }
        }
        // The layer is maxB + 1, so cells reaching b = 2 put the controller on layer 3. Centred
        // means the a extent is symmetric, for example -2 to 2.
        return new StructureSummary.ControllerPosition(maxB + 1, front && -minA == maxA);
    }

    /**
     * Tallies {@code cells} into block groups, most common element first, and counts the hatches
     * they accept into {@code hatches}.
     */
    private static <T> List<BlockGroup> readGroups(T controller, List<Cell<T>> cells, int materialTiers,
        IMultiblockTooltipRules rules, Map<String, HatchGroup> hatches, List<String> problems) {
        Map<IStructureElement<T>, Integer> counts = new Object2ObjectLinkedOpenHashMap<>();
        for (Cell<T> cell : cells) {
            counts.merge(cell.element(), 1, Integer::sum);
        }
        List<Map.Entry<IStructureElement<T>, Integer>> entries = new ObjectArrayList<>(counts.entrySet());
        // Most common element first, so where several elements share one group key, the group
        // keeps the names computed for the most common of them.
        entries.sort(Map.Entry.<IStructureElement<T>, Integer>comparingByValue().reversed());

        Map<List<String>, BlockGroup> blocks = new Object2ObjectLinkedOpenHashMap<>();
        for (Map.Entry<IStructureElement<T>, Integer> entry : entries) {
            int count = entry.getValue();
            List<String> hatchKeys = new ObjectArrayList<>();
            List<String> blockKeys = new ObjectArrayList<>();
            for (String key : describe(controller, entry.getKey(), problems)) {
                if (isHatchKey(key)) {
                    hatchKeys.add(key);
                } else {
                    blockKeys.add(key);
                }
            }
            List<String> blockNames = Collections.emptyList();
            if (!blockKeys.isEmpty()) {
                // At least MAX_JOINED_TIER_NAMES tiers are probed, and tierNames returns null
                // unless every probed tier is named. A non-null list therefore holds exactly
                // max(materialTiers, 2) names, which toSection relies on when it reads material
                // tiers 1 to materialTiers.
                List<String> tierNames = tierNames(
                    controller,
                    entry.getKey(),
                    Math.max(materialTiers, MAX_JOINED_TIER_NAMES),
                    problems);
                blockNames = blockNames(controller, entry.getKey(), blockKeys, tierNames, problems);
                boolean byMaterialTier = materialTiers > 0 && tierNames != null && blockKeys.size() > 1;
                List<String> names = blockNames;
                // Groups split by material tier are keyed by their tier names, so elements placing
                // the same series merge. Other groups merge by their block names.
                BlockGroup group = blocks.computeIfAbsent(
                    byMaterialTier ? tierNames : names,
                    key -> new BlockGroup(names, tierNames, byMaterialTier));
                // Blocks that also accept hatches may be replaced by them.
                if (hatchKeys.isEmpty()) {
                    group.fixed += count;
                } else {
                    group.replaceable += count;
                }
            }
            // A hatch-only element adds its cells to a line's dedicated count once, even where
            // several of its hatch keys map to that same line.
            Set<String> countedLines = new ObjectOpenHashSet<>();
            for (String hatchKey : hatchKeys) {
                // Hatch keys mapped to the same line share one group.
                String lineKey = rules == null ? hatchKey : rules.getStructureTooltipHatchLine(hatchKey);
                HatchGroup hatch = hatches.computeIfAbsent(lineKey, key -> new HatchGroup());
                hatch.keys.add(hatchKey);
                hatch.names.add(StatCollector.func_74838_a(lineKey));
                // A line shared by several keys sorts by the earliest of them.
                hatch.order = Math.min(hatch.order, hatchOrder(hatchKey));
                // Hatches on an element that also places blocks take the place of those blocks, so
                // their cells are not added to the dedicated count.
                if (!blockNames.isEmpty()) {
                    hatch.replacesBlocks = true;
                    hatch.locations.add(
                        StatCollector.func_74837_a(
                            "gtnl.structure.tooltip.hatch.replaces",
                            String.join(NAME_SEPARATOR, blockNames)));
                } else if (countedLines.add(lineKey)) {
                    hatch.dedicated += count;
                    hatch.locations.add(StatCollector.func_74838_a("gtnl.structure.tooltip.hatch.dedicated"));
                }
            }
        }
        return new ObjectArrayList<>(blocks.values());
    }

    /**
     * The keys describing {@code element}, else the names of what it places at tier 1, else
     * nothing.
     */
    private static <T> List<String> describe(T controller, IStructureElement<T> element, List<String> problems) {
        try {
            List<String> keys = StructureTooltipHooks.describe(controller, element);
            // Null or empty keys fall back to what the element places at tier 1.
            if (keys != null && !keys.isEmpty()) {
                return keys;
            }
            List<String> placed = placedNames(controller, element, 1);
            return placed == null ? Collections.emptyList() : placed;
        } catch (RuntimeException exception) {
            problems.add("Structure element description: " + exception);
            ScienceNotLeisure.LOG.warn(
                "Cannot describe a structure element of {} for its tooltip: {}",
                nameOf(controller),
                exception.toString());
            return Collections.emptyList();
        }
    }

    /** The translations of {@code keys}, or {@link #placedNamesOr} where any of them is untranslated. */
    private static <T> List<String> blockNames(T controller, IStructureElement<T> element, List<String> keys,
        List<String> tierNames, List<String> problems) {
        List<String> names = new ObjectArrayList<>();
        for (String key : keys) {
            // One untranslated key makes the whole element fall back, rather than mixing
            // translated names with raw keys.
            if (!StatCollector.func_94522_b(key)) {
                return placedNamesOr(controller, element, tierNames, keys, problems);
            }
            names.add(StatCollector.func_74838_a(key));
        }
        return names;
    }

    /**
     * {@code tierNames} where there are any, else the names of what {@code element} places at
     * tier 1, else {@code fallback}.
     */
    private static <T> List<String> placedNamesOr(T controller, IStructureElement<T> element, List<String> tierNames,
        List<String> fallback, List<String> problems) {
        if (tierNames != null) {
            return tierNames;
        }
        try {
            List<String> placed = placedNames(controller, element, 1);
            return placed == null || placed.isEmpty() ? fallback : placed;
        } catch (RuntimeException exception) {
            problems.add("Structure element block names: " + exception);
            ScienceNotLeisure.LOG.debug(
                "Cannot name a structure element of {} for its tooltip: {}",
                nameOf(controller),
                exception.toString());
            return fallback;
        }
    }

    /** {@link #placedTierNames} where it names every one of {@code tiers}, else {@code null}. */
    @Nullable
    private static <T> List<String> tierNames(T controller, IStructureElement<T> element, int tiers,
        List<String> problems) {
        List<String> names = placedTierNames(controller, element, tiers, problems);
        // Fewer names than asked means some tier placed nothing, so the element gets no tier
        // names.
        return names != null && names.size() == tiers ? names : null;
    }

    /**
     * The names of what {@code element} places at tiers 1 through {@code tiers}, stopping where it
     * places nothing; {@code null} where the names are all alike or probing failed.
     */
    @Nullable
    private static <T> List<String> placedTierNames(T controller, IStructureElement<T> element, int tiers,
        List<String> problems) {
        List<String> names = new ObjectArrayList<>();
        try {
            for (int tier = 1; tier <= tiers; tier++) {
                List<String> placed = placedNames(controller, element, tier);
                if (placed == null || placed.isEmpty()) {
                    break;
                }
                names.add(String.join(NAME_SEPARATOR, placed));
            }
        } catch (RuntimeException exception) {
            problems.add("Structure element tiers: " + exception);
            ScienceNotLeisure.LOG.debug("Cannot probe the block tiers of {} for its tooltip: {}", nameOf(controller), exception.toString());
            return null;
        }
        // The same name at every tier is no tier series: one block at all tiers gives null.
        return new ObjectOpenHashSet<>(names).size() > 1 ? names : null;
    }

    /**
     * The one element with a casing channel whose placed blocks differ by tier.
     *
     * @return {@code null} where no element or more than one qualifies
     */
    @Nullable
    private static <T> IStructureElement<T> casingElement(T controller, Map<IStructureElement<T>, Set<String>> elementChannels,
        List<String> problems) {
        IStructureElement<T> found = null;
        for (Map.Entry<IStructureElement<T>, Set<String>> entry : elementChannels.entrySet()) {
            if (hasCasingChannel(entry.getValue()) && placedTierNames(
                controller,
                entry.getKey(),
                IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1,
                problems)
                != null) {
                // A second qualifying element makes the casing ambiguous, so none is chosen.
                if (found != null) {
                    return null;
                }
                found = entry.getKey();
            }
        }
        return found;
    }

    /** The tier names of {@code casing}, empty where there are none. */
    private static <T> List<String> casingTierNames(T controller, @Nullable IStructureElement<T> casing,
        List<String> problems) {
        List<String> names = casing == null ? null
            : placedTierNames(controller, casing, IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1, problems);
        return names == null ? Collections.emptyList() : names;
    }

    /**
     * The name of the single block {@code casing} places at every probed tier, or {@code null}
     * where it places air or more than one block, or the block has no translated name.
     */
    @Nullable
    private static <T> String casingName(T controller, @Nullable IStructureElement<T> casing, List<String> problems) {
        if (casing == null) {
            return null;
        }
        Block block = null;
        try {
            for (int tier = 1; tier <= IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1; tier++) {
                Iterable<ItemStack> stacks = placedStacks(controller, casing, tier);
                if (stacks == null) {
                    // A tier placing nothing ends the walk, and the block found at lower tiers
                    // still stands.
                    break;
                }
                for (ItemStack stack : stacks) {
                    Block placed = Block.func_149634_a(stack.func_77973_b());
                    // Stacks that map to the same block count as one block.
                    if (placed == Blocks.field_150350_a || block != null && placed != block) {
                        return null;
                    }
                    block = placed;
                }
            }
        } catch (RuntimeException exception) {
            problems.add("Structure casing name: " + exception);
            ScienceNotLeisure.LOG.debug(
                "Cannot name the casing of {} for its tooltip: {}",
                nameOf(controller),
                exception.toString());
            return null;
        }
        return block == null || !StatCollector.func_94522_b(block.func_149739_a() + NAME_KEY_SUFFIX) ? null
            : block.func_149732_F();
    }

    /** Whether any of {@code channels} is not one of the {@linkplain #NOT_CASING_CHANNELS excluded ones}. */
    private static boolean hasCasingChannel(Set<String> channels) {
        for (String channel : channels) {
            if (!NOT_CASING_CHANNELS.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    /** The display name of every stack {@code element} places at {@code tier}, or {@code null} where it places none. */
    @Nullable
    private static <T> List<String> placedNames(T controller, IStructureElement<T> element, int tier) {
        Iterable<ItemStack> stacks = placedStacks(controller, element, tier);
        if (stacks == null) {
            return null;
        }
        List<String> names = new ObjectArrayList<>();
        for (ItemStack stack : stacks) {
            names.add(stack.func_82833_r());
        }
        return names;
    }

    /** What {@code element} places at {@code tier}, or {@code null} where it places nothing. */
    @Nullable
    private static <T> Iterable<ItemStack> placedStacks(T controller, IStructureElement<T> element, int tier) {
        // The tier is passed as the trigger stack's size.
        IStructureElement.BlocksToPlace placement = element
            .getBlocksToPlace(controller, null, 0, 0, 0, new ItemStack(Items.field_151055_y, tier), null);
        return placement == null ? null : placement.getStacks();
    }

    /**
     * The machine's own requirement lines for a single casing minimum where it has any; otherwise
     * the minimum is put on the groups and no lines are returned.
     */
    private static List<String> casingRequirements(List<BlockGroup> groups, List<Integer> minimums,
        IMultiblockTooltipRules rules) {
        // Zero minimums, or several, give neither lines nor a group minimum.
        if (minimums.size() != 1) {
            return Collections.emptyList();
        }
        if (rules != null) {
            // The machine's own lines take precedence; only where it has none does the minimum go
            // onto a group.
            List<String> requirements = rules.getStructureTooltipCasingRequirements(minimums.get(0));
            if (!requirements.isEmpty()) {
                return requirements;
            }
        }
        applyCasingMinimum(groups, minimums);
        return Collections.emptyList();
    }

    /** Puts a single casing minimum on the group with the most replaceable blocks. */
    private static void applyCasingMinimum(List<BlockGroup> groups, List<Integer> minimums) {
        if (minimums.size() != 1) {
            return;
        }
        BlockGroup target = null;
        for (BlockGroup group : groups) {
            // Strict > keeps the first of equally large groups.
            if (group.replaceable > 0 && (target == null || group.replaceable > target.replaceable)) {
                target = group;
            }
        }
        if (target != null) {
            // Capped at the replaceable count: a minimum of 12 on 8 replaceable blocks becomes 8,
            // and countText then shows the plain total.
            target.minimum = Math.min(minimums.get(0), target.replaceable);
        }
    }

    /**
     * A section from a tier's block groups: plain rows sorted by count, and one set of rows per
     * material tier for the groups split by material tier.
     */
    private static StructureSummary.Section toSection(List<BlockGroup> groups, int materialTiers,
        IMultiblockTooltipRules rules, StructureSummary.TierDetails details, List<String> casingRequirements) {
        List<BlockGroup> sorted = new ObjectArrayList<>(groups);
        sorted.sort(Comparator.comparingInt(BlockGroup::total).reversed());

        List<StructureSummary.BlockLine> blocks = new ObjectArrayList<>();
        List<BlockGroup> byTier = new ObjectArrayList<>();
        for (BlockGroup group : sorted) {
            if (group.byMaterialTier) {
                byTier.add(group);
            } else {
                // tierNames != null flags a row as having tier names, even where the group is not
                // split by material tier.
                blocks.add(
                    new StructureSummary.BlockLine(
                        group.countText(),
                        group.displayName(),
                        group.tierNames != null));
            }
        }
        List<StructureSummary.MaterialTier> tiers = new ObjectArrayList<>();
        if (!byTier.isEmpty()) {
            // One heading per material tier from 1 to materialTiers, each listing every tier-split
            // group under its name at that tier (index tier - 1).
            for (int tier = 1; tier <= materialTiers; tier++) {
                List<StructureSummary.BlockLine> lines = new ObjectArrayList<>();
                for (BlockGroup group : byTier) {
                    lines.add(
                        new StructureSummary.BlockLine(
                            group.countText(),
                            group.tierNames.get(tier - 1),
                            false));
                }
                tiers.add(
                    new StructureSummary.MaterialTier(materialTierHeader(tier, rules), lines));
            }
        }

        return new StructureSummary.Section(blocks, tiers, details, casingRequirements);
    }

    /** The material tier's heading: the machine's own where it declares one, the generic numbering elsewhere. */
    private static String materialTierHeader(int tier, IMultiblockTooltipRules rules) {
        String header = rules == null ? null : rules.getStructureTooltipMaterialTierHeader(tier);
        return header != null ? header
            : StatCollector.func_74837_a("gtnl.structure.tooltip.tier", tier);
    }

    /** The tallied hatches as lines, in {@link #HATCH_ORDER} order, after merging linked ones. */
    private static List<StructureSummary.HatchLine> toHatchLines(Map<String, HatchGroup> hatches,
        List<StructureTooltipHooks.HatchRule> hatchRules, boolean requirementsKnown) {
        // Linked groups merge before sorting, so a merged group sorts by the lowest order among
        // its parts.
        mergeLinkedLines(hatches, hatchRules);
        List<HatchGroup> groups = new ObjectArrayList<>(hatches.values());
        groups.sort(Comparator.comparingInt(group -> group.order));
        List<StructureSummary.HatchLine> lines = new ObjectArrayList<>();
        for (HatchGroup hatch : groups) {
            lines.add(
                new StructureSummary.HatchLine(
                    // Without known requirements, the count of hatches replacing blocks is unknown.
                    !requirementsKnown && hatch.replacesBlocks ? unknownCount() : hatchCount(hatch, hatchRules),
                    new ObjectArrayList<>(hatch.names),
                    hatchLocations(hatch, hatchRules)));
        }
        return lines;
    }

    /** A per-layer line where a rule covering the hatch limits it per layer, else its recorded locations. */
    private static List<String> hatchLocations(HatchGroup hatch, List<StructureTooltipHooks.HatchRule> hatchRules) {
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            // The first rule with a per-layer limit covering any of the group's keys replaces all
            // recorded locations.
            if (rule.perLayer() > 0 && !Collections.disjoint(hatch.keys, rule.hatchKeys())) {
                return Collections
                    .singletonList(StatCollector.func_74837_a("gtnl.structure.tooltip.hatch.per_layer", rule.perLayer()));
            }
        }
        return new ObjectArrayList<>(hatch.locations);
    }

    /** Merges the hatch groups sharing a rule into the first of them. */
    private static void mergeLinkedLines(Map<String, HatchGroup> hatches,
        List<StructureTooltipHooks.HatchRule> hatchRules) {
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            List<String> linked = new ObjectArrayList<>();
            // Keys are collected first and removed afterwards, so the map does not change during
            // iteration. The first group in insertion order absorbs the rest.
            for (Map.Entry<String, HatchGroup> entry : hatches.entrySet()) {
                if (!Collections.disjoint(entry.getValue().keys, rule.hatchKeys())) {
                    linked.add(entry.getKey());
                }
            }
            for (int i = 1; i < linked.size(); i++) {
                hatches.get(linked.get(0))
                    .absorb(hatches.remove(linked.get(i)));
            }
        }
    }

    /**
     * The dedicated count of a hatch that replaces no blocks; otherwise the range allowed by the
     * rules covering it.
     */
    private static String hatchCount(HatchGroup hatch, List<StructureTooltipHooks.HatchRule> hatchRules) {
        if (!hatch.replacesBlocks) {
            // A hatch that replaces no blocks shows its dedicated count, whatever the rules say.
            return String.valueOf(hatch.dedicated);
        }
        // Every covering rule narrows the range: rules 1-4 and 2+ give 2-4. With no covering rule
        // the result is 0+.
        int min = 0;
        int max = Integer.MAX_VALUE;
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            if (Collections.disjoint(hatch.keys, rule.hatchKeys())) {
                continue;
            }
            min = Math.max(min, rule.min());
            max = Math.min(max, rule.max());
        }
        if (min == max) {
            return String.valueOf(min);
        }
        if (max == Integer.MAX_VALUE) {
            return min + "+";
        }
        return min + "-" + max;
    }

    /** Translation-key prefixes that mark a hatch. */
    private static final String[] HATCH_KEY_PREFIXES = {
        "GT5U.MBTT.",
        "gt.blockmachines.",
        "hatch_type_",
        "gtnl.structure.hatch.",
        "gtnl.hatch." };

    /** Whether {@code key} names a hatch: by its prefix, or as a hatch block key. */
    private static boolean isHatchKey(String key) {
        for (String prefix : HATCH_KEY_PREFIXES) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return StructureTooltipHooks.isHatchBlockKey(key);
    }

    /**
     * The index here is a hatch line's sort position. Keys not listed get -1 from hatchOrder, so
     * they sort ahead of all of these.
     */
    private static final HatchElement[] HATCH_ORDER = {
        HatchElement.Energy,
        HatchElement.ExoticEnergy,
        HatchElement.MultiAmpEnergy,
        HatchElement.Dynamo,
        HatchElement.ExoticDynamo,
        HatchElement.Maintenance,
        HatchElement.Muffler,
        HatchElement.InputBus,
        HatchElement.InputHatch,
        HatchElement.OutputBus,
        HatchElement.OutputHatch };

    private record Cell<T>(IStructureElement<T> element, int a, int b, int c) {}

    private record Position(int a, int b, int c) {}

    private record Line(int first, int second) {}

    /** Mutable tally of one block family in a structure tier. */
    private static class BlockGroup {

        private final List<String> names;
        private List<String> tierNames;
        private boolean byMaterialTier;
        private int fixed;
        private int replaceable;
        private int minimum;

        BlockGroup(List<String> names, List<String> tierNames, boolean byMaterialTier) {
            this.names = names;
            this.tierNames = tierNames;
            this.byMaterialTier = byMaterialTier;
        }

        private int total() {
            return fixed + replaceable;
        }

        private String countText() {
            // Example: fixed 10, replaceable 20, minimum 5 gives 15-30. A minimum of 20, or no
            // replaceable blocks, gives 30.
            if (minimum < 0) {
                return unknownCount() + "-" + total();
            }
            if (replaceable == 0 || minimum == replaceable) {
                return String.valueOf(total());
            }
            return fixed + minimum + "-" + total();
        }

        private String displayName() {
            // Tier names A, B, C collapse to A ~ C, while two names are joined as A / B.
            if (tierNames != null && names.size() > MAX_JOINED_TIER_NAMES) {
                return names.get(0) + " ~ " + names.get(names.size() - 1);
            }
            return String.join(NAME_SEPARATOR, names);
        }
    }

    /** Mutable tally of one hatch line in a structure. */
    private static class HatchGroup {

        private Set<String> keys = new ObjectLinkedOpenHashSet<>();
        private Set<String> names = new ObjectLinkedOpenHashSet<>();
        private Set<String> locations = new ObjectLinkedOpenHashSet<>();
        private int dedicated;
        private boolean replacesBlocks;
        private int order = Integer.MAX_VALUE;

        private void absorb(HatchGroup other) {
            keys.addAll(other.keys);
            names.addAll(other.names);
            locations.addAll(other.locations);
            dedicated += other.dedicated;
            replacesBlocks |= other.replacesBlocks;
            order = Math.min(order, other.order);
        }
    }

    private static String unknownCount() {
        return StatCollector.func_74838_a("gtnl.structure.tooltip.count_unknown");
    }

    private static int hatchOrder(String hatchKey) {
        for (int i = 0; i < HATCH_ORDER.length; i++) {
            if (HATCH_ORDER[i].getDescriptionLangKey()
                .equals(hatchKey)) {
                return i;
            }
        }
        return -1;
    }

    private static String nameOf(Object controller) {
        return controller.getClass()
            .getSimpleName();
    }

    // endregion
}
