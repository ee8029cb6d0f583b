package com.evrerio.gtnl.common.machine.tooltip;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.api.IMultiblockTooltipRules.TooltipStats;
import com.evrerio.gtnl.common.machine.tooltip.StructureTooltipHooks.CheckRecord;
import com.evrerio.gtnl.common.machine.tooltip.StructureTooltipHooks.PieceCall;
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

public class MultiblockTooltipReader {

    private static final int MAX_STRUCTURE_TIERS = 5;
    /**
     * The largest stack size tried when recording sizes.
     */
    private static final int MAX_PROJECTOR_STACK = 64;
    private static final int MIN_LAYERED_SIZES = 3;
    private static final int MAX_INFO_LINES = 64;
    /**
     * Matches %s, %d and positional forms such as %1$s.
     */
    private static final Pattern FORMAT_PLACEHOLDER = Pattern.compile("%(\\d+\\$)?[sd]");
    private static final int TIER_PROBES = 2;
    private static final int BONUS_PROBE_TIERS = 4;
    private static final double BONUS_TOLERANCE = 1e-6;
    private static final int FIRST_VOLTAGE_PROBE_TIER = 1;
    private static final int LOWEST_PROBE_TIER = 0;
    private static final int FIRST_GLASS_PROBE_TIER = 3;
    public static final int FIRST_PARALLEL_CONTROLLER_PROBE_TIER = 2;
    private static final int MAX_JOINED_TIER_NAMES = 2;
    public static final String NAME_SEPARATOR = " / ";
    private static final String GTNL_KEY_PREFIX = "gtnl.";
    private static final String MACHINE_KEY_PREFIX = GTNL_KEY_PREFIX + "machine.";
    private static final String NAME_KEY_SUFFIX = ".name";
    private static final String RECIPE_TYPE_SUFFIX = ".recipe_type";
    private static final Pattern ACRONYM_END = Pattern.compile("([A-Z]+)([A-Z][a-z])");
    private static final Pattern LOWER_TO_UPPER = Pattern.compile("([a-z0-9])([A-Z])");
    private static final Map<String, IStructureChannels> KNOWN_CHANNELS = knownChannels();
    /**
     * Elements reporting only these channels are never taken as the casing.
     */
    private static final Set<String> NOT_CASING_CHANNELS = new ObjectOpenHashSet<>(
        Arrays.asList(
            GTStructureChannels.BOROGLASS.get(),
            GTStructureChannels.HEATING_COIL.get(),
            GTNLStructureChannels.STRUCTURE_RENDER.get()));

    private static final int MAX_MACHINE_MODES = 16;
    private static final String[] HATCH_KEY_PREFIXES = { "GT5U.MBTT.", "gt.blockmachines.", "hatch_type_",
        GTNL_KEY_PREFIX + "structure.hatch.", GTNL_KEY_PREFIX + "hatch." };
    private static final HatchElement[] HATCH_ORDER = { HatchElement.Energy, HatchElement.ExoticEnergy,
        HatchElement.MultiAmpEnergy, HatchElement.Dynamo, HatchElement.ExoticDynamo, HatchElement.Maintenance,
        HatchElement.Muffler, HatchElement.InputBus, HatchElement.InputHatch, HatchElement.OutputBus,
        HatchElement.OutputHatch };

    private static Map<String, IStructureChannels> knownChannels() {
        final Map<String, IStructureChannels> channels = new Object2ObjectOpenHashMap<>();
        // `TIER_CASING` is put first, so `putIfAbsent` keeps it when another channel reports the
        // same name.
        channels.put(GTStructureChannels.TIER_CASING.get(), GTStructureChannels.TIER_CASING);
        for (IStructureChannels channel : GTStructureChannels.values()) {
            channels.putIfAbsent(channel.get(), channel);
        }
        for (IStructureChannels channel : GTNLStructureChannels.values()) {
            channels.putIfAbsent(channel.get(), channel);
        }
        return channels;
    }

    /** Reads a machine's structure, or null when it cannot be reconstructed. */
    public static <T extends MTEEnhancedMultiBlockBase<T>> StructureSummary readStructure(T machine) {
        return readStructureResult(machine).summary();
    }

    /** Reads a machine's structure together with any problem found. */
    public static <T extends MTEEnhancedMultiBlockBase<T>> StructureReadResult readStructureResult(T machine) {
        final List<String> problems = new ObjectArrayList<>();
        StructureSummary summary = null;
        try {
            summary = TooltipProbeFactory.withProbe(machine, c -> readPrototype(c, problems));
        } catch (RuntimeException e) {
            // Any problem leaves the summary null, but the problem text is still returned.
            problems.add("Structure of " + nameOf(machine) + ": " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the structure of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
        }
        return new StructureReadResult(summary, problems);
    }

    /**
     * Runs an action on a probe of the machine.
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>, R> R withPrototype(T machine, Function<T, R> read) {
        return TooltipProbeFactory.withProbe(machine, read);
    }

    /**
     * The machine's own lang key prefix, its name key without .name, or null when none is known.
     */
    public static String keyPrefixOf(MTEEnhancedMultiBlockBase<?> machine) {
        final String nameKey = machine.getLocalNameKey();
        // For example, a name key "gtnl.machine.foo.name" gives "gtnl.machine.foo".
        if (nameKey.startsWith(GTNL_KEY_PREFIX) && nameKey.endsWith(NAME_KEY_SUFFIX)) {
            return nameKey.substring(0, nameKey.length() - NAME_KEY_SUFFIX.length());
        }

        final String fromClass = MACHINE_KEY_PREFIX + snakeCase(machine.getClass().getSimpleName());
        // A prefix derived from the class name is only used when it has a name or recipe type
        // entry.
        final boolean known = StatCollector.func_94522_b(fromClass + NAME_KEY_SUFFIX)
            || StatCollector.func_94522_b(fromClass + RECIPE_TYPE_SUFFIX);
        return known ? fromClass : null;
    }

    private static String snakeCase(String name) {
        // Acronym ends are split first, then lower-to-upper boundaries. For example,
        // "HTTPServerBlock" becomes "HTTP_ServerBlock", then "HTTP_Server_Block", and finally
        // "http_server_block".
        final String split = LOWER_TO_UPPER.matcher(ACRONYM_END.matcher(name)
            .replaceAll("$1_$2"))
            .replaceAll("$1_$2");
        return split.toLowerCase(Locale.ROOT);
    }

    /** Reads the information, discarding any problem found. */
    public static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readInfo(T machine, String keyPrefix,
        StructureSummary structure) {
        return readInfo(machine, keyPrefix, structure, new ObjectArrayList<>());
    }

    /**
     * Reconstructs the information by probing a copy of the controller, reusing the structure sections already read.
     */
    public static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readInfo(T machine, String keyPrefix,
        StructureSummary structure, List<String> problems) {
        try {
            return TooltipProbeFactory
                .withProbe(machine, c -> readPrototypeInfo(machine, c, keyPrefix, structure, problems));
        } catch (RuntimeException e) {
            problems.add("Tooltip information: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the information of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
            // On failure, only the lang-based recipe type and own lines are kept, and the own
            // lines get no variables.
            return new InfoSummary(
                keyPrefix == null ? null : translatedOrNull(keyPrefix + RECIPE_TYPE_SUFFIX),
                null,
                List.of(),
                keyPrefix == null ? List.of()
                    : ownLines(keyPrefix, Collections.emptyMap(), problems),
                List.of(),
                null,
                List.of(),
                OptionalInt.empty(),
                0,
                List.of(),
                false,
                false);
        }
    }

    private static <T extends MTEEnhancedMultiBlockBase<T>> InfoSummary readPrototypeInfo(T machine, T controller,
        String keyPrefix, StructureSummary structure, List<String> problems) {
        final IMultiblockTooltipRules rules = controller instanceof IMultiblockTooltipRules r ? r : null;
        if (rules != null) {
            // The casing name is set before any other read from the rules, so later reads see this
            // structure's casing.
            rules.setTooltipCasingName(structure == null ? null : structure.casingName());
        }
        TooltipStats stats = null;
        List<InfoSummary.TierBonus> bonuses = Collections.emptyList();
        List<InfoSummary.TierThreshold> perfectFrom = Collections.emptyList();
        OptionalInt tierSkips = OptionalInt.empty();
        try {
            if (rules != null) {
                stats = rules.getTooltipStats();
            }
            if (stats != null && structure != null) {
                final List<IMultiblockTooltipRules.TieredPart> parts = probedParts(structure.channels());
                bonuses = tierBonuses(rules, parts, stats);
                perfectFrom = perfectOverclockThresholds(rules, parts, stats, structure.casingTierNames());
            }
            if (stats != null) {
                // Tier skips are only read for machines that report stats.
                tierSkips = rules.getTooltipTierSkips();
            }
        } catch (RuntimeException e) {
            problems.add("Tooltip numbers: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the numbers of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
        }

        String machineType = keyPrefix == null ? null : translatedOrNull(keyPrefix + RECIPE_TYPE_SUFFIX);
        if (machineType == null) {
            machineType = recipeMapNames(machine, controller, problems);
        }
        final List<String> lines = keyPrefix == null ? new ObjectArrayList<>()
            : ownLines(keyPrefix, tooltipVars(machine, rules, stats, problems), problems);
        final List<String> hatchKeys = structure == null ? Collections.emptyList() : structure.hatchKeys();
        final List<String> features = rules == null ? new ObjectArrayList<>()
            : featureLines(machine, rules, problems);
        final IMultiblockTooltipRules.HeatRules heat = rules == null || stats == null ? null
            : heatRules(machine, rules, problems);
        final List<List<String>> groups = rules == null ? new ObjectArrayList<>()
            : lineGroups(machine, rules, hatchKeys, problems);
        final boolean supportAny = hatchKeys.contains(HatchElement.ExoticEnergy.getDescriptionLangKey());
        // Exotic energy support takes precedence, so the two flags are never both true.
        final boolean supportMultiAmp = !supportAny && hatchKeys.contains(HatchElement.MultiAmpEnergy.getDescriptionLangKey());
        return new InfoSummary(machineType, stats, bonuses, lines, features, heat, perfectFrom, tierSkips,
            pollutionOf(controller, problems), groups, supportAny, supportMultiAmp);
    }

    /**
     * The heat rules read from the probed controller, or null when they cannot be read.
     */
    private static <T extends MTEEnhancedMultiBlockBase<T>> IMultiblockTooltipRules.HeatRules heatRules(T machine,
        IMultiblockTooltipRules rules, List<String> problems) {
        try {
            return rules.getTooltipHeatRules();
        } catch (RuntimeException e) {
            problems.add("Tooltip heat rules: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the heat rules of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
            return null;
        }
    }

    /**
     * The translated names of the machine's recipe maps, across every machine mode; null when none can be read.
     */
    private static <T extends MTEEnhancedMultiBlockBase<T>> String recipeMapNames(T machine, T controller,
        List<String> problems) {
        final Set<String> names = new ObjectLinkedOpenHashSet<>();
        final int original = controller.machineMode;
        try {
            for (int mode : machineModes(controller)) {
                // The probe's mode is switched to read each mode's maps and restored in `finally`,
                // even on failure. The linked set removes repeated names but keeps their order.
                controller.machineMode = mode;
                for (RecipeMap<?> map : controller.getAvailableRecipeMaps()) {
                    names.add(StatCollector.func_74838_a(map.unlocalizedName));
                }
            }
        } catch (RuntimeException e) {
            problems.add("Tooltip recipe maps: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the recipe maps of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
        } finally {
            controller.machineMode = original;
        }
        return names.isEmpty() ? null : String.join(NAME_SEPARATOR, names);
    }

    /**
     * The controller's machine modes, in cycle order, without leaving it on another mode.
     */
    public static List<Integer> machineModes(MTEEnhancedMultiBlockBase<?> controller) {
        if (!controller.supportsMachineModeSwitch()) {
            // Without mode switching, only the current mode is returned.
            return Collections.singletonList(controller.machineMode);
        }
        final int original = controller.machineMode;
        final List<Integer> modes = new IntArrayList();
        try {
            int mode = 0;
            // Starts at mode 0, not the current mode, and stops when the cycle returns to a mode
            // already seen or after `MAX_MACHINE_MODES`. For example, 0 → 1 → 2 → 0 gives [0, 1,
            // 2].
            while (modes.size() < MAX_MACHINE_MODES && !modes.contains(mode)) {
                modes.add(mode);
                controller.machineMode = mode;
                mode = controller.nextMachineMode();
            }
        } finally {
            controller.machineMode = original;
        }
        return modes;
    }

    /** The machine's feature lines, or none when they cannot be read. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> List<String> featureLines(T machine,
        IMultiblockTooltipRules rules, List<String> problems) {
        try {
            return new ObjectArrayList<>(rules.getTooltipFeatureLines());
        } catch (RuntimeException e) {
            problems.add("Tooltip feature lines: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the feature lines of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
            return new ObjectArrayList<>();
        }
    }

    /** The machine's lines for the structure's hatches and its upgrade lines, each as one group when present. */
    private static <T extends MTEEnhancedMultiBlockBase<T>> List<List<String>> lineGroups(T machine,
        IMultiblockTooltipRules rules, List<String> hatchKeys, List<String> problems) {
        final List<List<String>> groups = new ObjectArrayList<>();
        try {
            final List<String> hatchLines = new ObjectArrayList<>();
            for (String hatchKey : hatchKeys) {
                hatchLines.addAll(rules.getTooltipHatchLines(hatchKey));
            }
            // Each group is added only when it is non-empty. A failure while reading upgrade lines
            // keeps a hatch group already added.
            if (!hatchLines.isEmpty()) groups.add(hatchLines);
            final List<String> upgradeLines = rules.getTooltipUpgradeLines();
            if (!upgradeLines.isEmpty()) groups.add(upgradeLines);
        } catch (RuntimeException e) {
            problems.add("Tooltip hatch and upgrade lines: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the hatch and upgrade lines of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
        }
        return groups;
    }

    /**
     * The information lines: the markdown page when present, else the numbered lines, else the single info line.
     * Plain lines holding %s or %d placeholders are skipped.
     */
    private static List<String> ownLines(String keyPrefix, Map<String, Object> vars, List<String> problems) {
        List<String> lines = markdownLines(keyPrefix, vars, problems);
        if (lines != null) return lines;

        // Markdown takes precedence, then the numbered tooltip lines, then the numbered info
        // lines, then the single info line.
        lines = numberedLines(keyPrefix + ".tooltip");
        if (lines.isEmpty()) {
            lines = numberedLines(keyPrefix + ".info");
        }
        if (lines.isEmpty()) {
            addPlainLine(lines, keyPrefix + ".info");
        }
        return lines;
    }

    private static List<String> markdownLines(String keyPrefix, Map<String, Object> vars, List<String> problems) {
        // The page name is the last key segment with `_` turned into `-`. For example,
        // "gtnl.machine.large_furnace" gives "large-furnace".
        final String name = keyPrefix.substring(keyPrefix.lastIndexOf('.') + 1)
            .replace('_', '-');
        try {
            return new ObjectArrayList<>(
                MarkdownTooltipLoader.STANDARD
                    .loadStandardPath(new ResourceLocation("sciencenotleisure", name), vars));
        } catch (RuntimeException e) {
            // A failure caused by an `IOException` is treated as a missing page and falls back to
            // the lang lines without a problem. Any other failure is reported.
            if (!(e.getCause() instanceof IOException)) {
                problems.add("Tooltip markdown: " + e);
                ScienceNotLeisure.LOG.warn("Cannot parse the markdown tooltip {}: {}", name, e.toString());
            }
            return null;
        }
    }

    /**
     * The variables of a markdown tooltip, filled in from the probed controller. Machine-specific values are put
     * after the stats and win on a name they share.
     */
    private static <T extends MTEEnhancedMultiBlockBase<T>> Map<String, Object> tooltipVars(T machine,
        IMultiblockTooltipRules rules, TooltipStats stats, List<String> problems) {
        final Map<String, Object> vars = new Object2ObjectOpenHashMap<>();
        if (stats != null) {
            vars.put("parallels", String.valueOf(stats.parallels()));
            vars.put("speed", TooltipHelper.percentageFormat.format(stats.speed()));
            vars.put("energy_usage", TooltipHelper.percentageFormat.format(stats.energyUsage()));
        }
        try {
            // Machine values are put after the stats, so they replace stats of the same name.
            if (rules != null) vars.putAll(rules.getTooltipVars());
        } catch (RuntimeException e) {
            problems.add("Tooltip variables: " + e);
            ScienceNotLeisure.LOG.warn("Cannot read the tooltip values of {}: {}", nameOf(machine), e.toString());
        }
        return vars;
    }

    private static List<String> numberedLines(String prefix) {
        final List<String> lines = new ObjectArrayList<>();
        // All indices are tried and gaps are skipped, so the numbering need not be continuous.
        for (int index = 0; index < MAX_INFO_LINES; index++) {
            addPlainLine(lines, prefix + "." + index);
        }
        return lines;
    }

    private static void addPlainLine(List<String> lines, String key) {
        if (!StatCollector.func_94522_b(key)) return;
        final String line = StatCollector.func_74838_a(key);
        // Lines are translated without arguments, so any line with a placeholder is dropped rather
        // than shown raw.
        if (!FORMAT_PLACEHOLDER.matcher(line)
            .find()) {
            lines.add(line);
        }
    }

    private static int pollutionOf(MTEEnhancedMultiBlockBase<?> machine, List<String> problems) {
        try {
            return machine.getPollutionPerSecond(null);
        } catch (RuntimeException e) {
            problems.add("Tooltip pollution: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot read the pollution of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
            return 0;
        }
    }

    /**
     * Whether the machine builds a processing logic; assumed true when building it fails.
     */
    public static boolean runsRecipes(MTEEnhancedMultiBlockBase<?> machine, Supplier<ProcessingLogic> logic) {
        try {
            return logic.get() != null;
        } catch (RuntimeException e) {
            ScienceNotLeisure.LOG.debug(
                "Cannot build the processing logic of {} for its tooltip: {}",
                nameOf(machine),
                e.toString());
            // A failure counts as running recipes, so the recipe information is kept.
            return true;
        }
    }

    private static List<IMultiblockTooltipRules.TieredPart> probedParts(List<IStructureChannels> channels) {
        final List<IMultiblockTooltipRules.TieredPart> parts = new ObjectArrayList<>();
        parts.add(IMultiblockTooltipRules.TieredPart.VOLTAGE);
        // Coil and glass parts are probed only when the structure has their channel. Voltage is
        // always probed first and casing last.
        if (channels.contains(GTStructureChannels.HEATING_COIL)) {
            parts.add(IMultiblockTooltipRules.TieredPart.COIL);
        }
        if (channels.contains(GTStructureChannels.BOROGLASS)) {
            parts.add(IMultiblockTooltipRules.TieredPart.GLASS);
        }
        parts.add(IMultiblockTooltipRules.TieredPart.CASING);
        return parts;
    }

    /**
     * Reads each part type's bonus over its previous tier, and the high pressure switch's bonus.
     */
    private static List<InfoSummary.TierBonus> tierBonuses(IMultiblockTooltipRules rules,
        List<IMultiblockTooltipRules.TieredPart> parts, TooltipStats base) {
        final List<InfoSummary.TierBonus> bonuses = new ObjectArrayList<>();
        for (IMultiblockTooltipRules.TieredPart part : parts) {
            addTierBonuses(bonuses, rules, part);
        }
        addSwitchBonuses(bonuses, rules, IMultiblockTooltipRules.TieredPart.HIGH_PRESSURE, base);
        return bonuses;
    }

    /**
     * Reads the tier from which each part type reaches a perfect overclock, or nothing when the machine already is
     * perfectly overclocked.
     */
    private static List<InfoSummary.TierThreshold> perfectOverclockThresholds(IMultiblockTooltipRules rules,
        List<IMultiblockTooltipRules.TieredPart> parts, TooltipStats base, List<String> casingTierNames) {
        if (base.perfectOverclock()) return Collections.emptyList();

        final List<InfoSummary.TierThreshold> thresholds = new ObjectArrayList<>();
        for (IMultiblockTooltipRules.TieredPart part : parts) {
            final int firstTier = firstProbeTier(part);
            // Probes every tier from the part's first probe tier up to and including `maxTier`.
            // For example, a first tier of 3 and a `maxTier` of 9 give 7 probes.
            final TooltipStats[] probes = probeTiers(rules, part, part.maxTier + 1 - firstTier);
            if (probes == null) continue;

            int from = -1;
            // Walks down from the highest probed tier and keeps the lowest index of the unbroken
            // run of perfect probes that reaches the top. For probes [no, yes, no, yes, yes] the
            // result is 3; the perfect probe at index 1 does not count, because a higher tier
            // loses it again. When the top tier is not perfect, `from` stays -1 and the part is
            // skipped.
            for (int index = probes.length - 1; index >= 0; index--) {
                if (!probes[index].perfectOverclock()) break;
                from = index;
            }
            if (from < 0) continue;

            final int tier = firstTier + from;
            thresholds.add(new InfoSummary.TierThreshold(part, tier, tierName(part, tier, casingTierNames)));
        }
        return thresholds;

    }

    private static String tierName(IMultiblockTooltipRules.TieredPart part, int tier, List<String> casingTierNames) {
        return switch (part) {
            case VOLTAGE, GLASS, PARALLEL_CONTROLLER -> TooltipHelper.voltageTierText(tier, false);
            case COIL -> HeatingCoilLevel.getDisplayNameFromHeat(
                (int) HeatingCoilLevel.getFromTier((byte) tier)
                    .getHeat(),
                true) + EnumChatFormatting.GRAY;
            // Casing tiers beyond the names that were read get no name.
            case CASING -> tier < casingTierNames.size() ? EnumChatFormatting.WHITE
                + casingTierNames.get(tier) + EnumChatFormatting.GRAY : null;
            case HIGH_PRESSURE -> null;
        };
    }

    /**
     * The parallels, speed and energy usage the high pressure switch changes.
     */
    private static void addSwitchBonuses(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part, TooltipStats base) {
        // Tier 1 of the switch part stands for the switch turned on. Each stat's difference from
        // the base stats is the bonus.
        final TooltipStats switched = rules.getTooltipStatsAtTier(part, 1);
        if (switched == null) return;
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
        // Changes that are not finite or are about zero are left out.
        if (!Double.isFinite(change) || isNearly(change, 0)) return;
        bonuses.add(new InfoSummary.TierBonus(part, stat, false, change, false));
    }

    /**
     * The bonus a part type gives from one tier over its previous, stat by stat. An empty list when no probe tier can
     * be built for the part.
     */
    public static List<InfoSummary.TierBonus> tierBonusesOf(IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part) {
        final List<InfoSummary.TierBonus> bonuses = new ObjectArrayList<>();
        addTierBonuses(bonuses, rules, part);
        return bonuses;
    }

    private static void addTierBonuses(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules rules,
        IMultiblockTooltipRules.TieredPart part) {
        final TooltipStats[] probes = probeTiers(rules, part, BONUS_PROBE_TIERS);
        if (probes == null) return;

        // Parallels only count as a step or factor when it is a whole number.
        addBonus(bonuses, part, InfoSummary.BonusStat.PARALLEL, values(probes, TooltipStats::parallels), true);
        // Speed is first tried as a steady step. When it does not step steadily, its reciprocal,
        // the duration, is tried as a step or a factor. For speeds of 1, 2, 4 and 8 there is no
        // step, but the durations 1, 0.5, 0.25 and 0.125 give a factor of 0.5.
        final Double speedStep = steadyStep(values(probes, TooltipStats::speed), false);
        if (speedStep != null) {
            bonuses.add(new InfoSummary.TierBonus(part, InfoSummary.BonusStat.SPEED, false, speedStep, true));
        } else {
            addBonus(bonuses, part, InfoSummary.BonusStat.DURATION, durations(probes), false);
        }
        addBonus(bonuses, part, InfoSummary.BonusStat.ENERGY, values(probes, TooltipStats::energyUsage), false);
    }

    public static int firstProbeTier(IMultiblockTooltipRules.TieredPart part) {
        return switch (part) {
            case VOLTAGE -> FIRST_VOLTAGE_PROBE_TIER;
            case GLASS -> FIRST_GLASS_PROBE_TIER;
            case PARALLEL_CONTROLLER -> FIRST_PARALLEL_CONTROLLER_PROBE_TIER;
            case COIL, CASING, HIGH_PRESSURE -> LOWEST_PROBE_TIER;
        };
    }

    /**
     * {@code count} consecutive tiers from the part's lowest probe tier, or null when one returns no stats.
     */
    public static TooltipStats[] probeTiers(IMultiblockTooltipRules rules, IMultiblockTooltipRules.TieredPart part, int count) {
        final TooltipStats[] probes = new TooltipStats[count];
        final int firstTier = firstProbeTier(part);
        for (int index = 0; index < count; index++) {
            probes[index] = rules.getTooltipStatsAtTier(part, firstTier + index);
            if (probes[index] == null) return null;
        }
        return probes;
    }

    public static double[] values(TooltipStats[] probes, ToDoubleFunction<TooltipStats> stat) {
        final double[] values = new double[probes.length];
        for (int tier = 0; tier < probes.length; tier++) {
            values[tier] = stat.applyAsDouble(probes[tier]);
        }
        return values;
    }

    public static double[] durations(TooltipStats[] probes) {
        return values(probes, stats -> 1D / stats.speed());
    }

    /**
     * Adds a stat's steady step over the tiers, else its steady factor, or nothing.
     */
    private static void addBonus(List<InfoSummary.TierBonus> bonuses, IMultiblockTooltipRules.TieredPart part,
        InfoSummary.BonusStat stat, double[] values, boolean whole) {
        final Double step = steadyStep(values, whole);
        if (step != null) {
            bonuses.add(new InfoSummary.TierBonus(part, stat, false, step, true));
            return;
        }
        final Double factor = steadyFactor(values, whole);
        if (factor != null) bonuses.add(new InfoSummary.TierBonus(part, stat, true, factor, true));
    }

    private static Double steadyStep(double[] values, boolean whole) {
        if (!allFinite(values)) return null;
        final double step = values[1] - values[0];
        // A zero step means the stat does not change with the tier, so no bonus is shown. This
        // reads `values[1]`, so at least two probes are required.
        if (isNearly(step, 0) || (whole && !isWhole(step))) return null;
        for (int tier = 2; tier < values.length; tier++) {
            if (!isNearly(values[tier] - values[tier - 1], step)) return null;
        }
        return step;
    }

    private static Double steadyFactor(double[] values, boolean whole) {
        if (!allFinite(values)) return null;
        for (double value : values) {
            // Zero values are rejected before dividing, so the ratio is always finite.
            if (isNearly(value, 0)) return null;
        }
        final double factor = values[1] / values[0];
        // A factor of about 1 means no change with the tier.
        if (isNearly(factor, 1) || (whole && !isWhole(factor))) return null;
        for (int tier = 2; tier < values.length; tier++) {
            if (!isNearly(values[tier] / values[tier - 1], factor)) return null;
        }
        return factor;
    }

    public static boolean allFinite(double[] values) {
        for (double value : values) {
            if (!Double.isFinite(value)) return false;
        }
        return true;
    }

    private static boolean isWhole(double value) {
        return isNearly(value, Math.rint(value));
    }

    public static boolean isNearly(double a, double b) {
        // The tolerance is relative to the larger magnitude but never below 1e-6 absolute. For
        // example, 1000 and 1000.0005 differ by 0.0005, which is within 0.001, so they count as
        // equal.
        return Math.abs(a - b) <= BONUS_TOLERANCE * Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
    }

    private static String translatedOrNull(String key) {
        return key == null || !StatCollector.func_94522_b(key) ? null : StatCollector.func_74838_a(key);
    }

    private static <T extends MTEEnhancedMultiBlockBase<T>> StructureSummary readPrototype(T controller,
        List<String> problems) {
        final IStructureDefinition<T> definition = controller.getStructureDefinition();

        final Set<String> channelNames = new ObjectLinkedOpenHashSet<>();
        final List<List<PieceCall>> sizes = TooltipProbeFactory
            .withProbe(controller, layout -> recordSizes(layout, channelNames, problems));
        // Any problem during recording, including one raised by a construct hook, gives no summary
        // at all rather than a partial one.
        if (!problems.isEmpty()) return null;
        if (sizes.isEmpty()) {
            problems.add("No structure pieces found for " + nameOf(controller));
            ScienceNotLeisure.LOG.warn("Cannot find the structure pieces of {} for its tooltip", nameOf(controller));
            return null;
        }
        final IMultiblockTooltipRules rules = controller instanceof IMultiblockTooltipRules r ? r : null;
        final int materialTiers = rules == null ? 0 : rules.getStructureTooltipMaterialTiers();

        final IStructureElement<T> air = StructureUtility.isAir();
        final IStructureElement<T> anyBlock = StructureUtility.notAir();
        final java.util.function.Predicate<IStructureElement<T>> solid = element -> element != air && element != anyBlock;

        final List<Cell<T>> layer = layerCells(definition, sizes, solid);
        final boolean layered = layer != null;

        // A layered structure shows the base layout plus one layer section. Otherwise the tiers
        // come from `structureTiers`, which collapses to the base layout when there are more than
        // `MAX_STRUCTURE_TIERS` sizes.
        final List<List<PieceCall>> tiers = layered ? sizes.subList(0, 1) : structureTiers(sizes);
        // Independent tiers are sizes that do not contain each other's pieces. Each one gets its
        // own requirements, hatch lines and details, read on its own probe.
        final boolean independentTiers = !layered && tiers.size() > 1 && !isAdditive(sizes);

        // Shared checks are recorded once, with no piece selected, for layouts whose tiers build
        // on each other. Independent tiers record their own checks inside the loop, so `checks`
        // stays null only in that case.
        final CheckRecord checks = independentTiers ? null
            : readChecks(controller, Collections.emptyMap(), problems);
        // With a single tier, including when many sizes were collapsed to the base, the overall
        // size and hollowness come from the smallest size. Otherwise they come from the last
        // recorded size.
        final List<PieceCall> largest = sizes.get(!layered && tiers.size() <= 1 ? 0 : sizes.size() - 1);

        final List<List<Cell<T>>> tierCells = new ObjectArrayList<>();
        for (List<PieceCall> tier : tiers) {
            tierCells.add(readCells(definition, tier, solid));
        }
        if (layered) {
            tierCells.add(layer);
        }
        final List<List<Cell<T>>> largestCells = Collections.singletonList(readCells(definition, largest, solid));
        final List<Cell<T>> airCells = readCells(definition, largest, element -> element == air);

        final Map<String, HatchGroup> hatches = new Object2ObjectLinkedOpenHashMap<>();
        final List<List<BlockGroup>> tierGroups = new ObjectArrayList<>();
        final List<List<String>> casingRequirements = new ObjectArrayList<>();
        final List<StructureSummary.TierDetails> tierDetails = new ObjectArrayList<>();
        final Set<String> hatchKeys = new ObjectLinkedOpenHashSet<>();
        for (int tier = 0; tier < tierCells.size(); tier++) {
            final List<Cell<T>> cells = tierCells.get(tier);
            final List<PieceCall> pieces = independentTiers ? tiers.get(tier) : Collections.emptyList();

            // Each independent tier reads from a fresh probe with its own hatch map. Only that
            // tier's pieces are marked as built in the checks, so its requirements are not mixed
            // with another tier's.
            TierRead read = independentTiers ? TooltipProbeFactory.withProbe(controller,
                layout -> readTier(
                    layout,
                    cells,
                    materialTiers,
                    new Object2ObjectLinkedOpenHashMap<>(),
                    readChecks(layout, pieceResults(sizes, pieces), problems),
                    true,
                    true,
                    problems))
                : readTier(controller, cells, materialTiers, hatches, checks, false, tier == 0, problems);
            // Requirement lines are recorded on the base layout only where they describe the whole structure.
            casingRequirements.add(independentTiers || tier == 0 ? read.casingRequirements() : Collections.emptyList());
            tierGroups.add(read.groups());
            hatchKeys.addAll(read.hatchKeys());
            tierDetails.add(
                independentTiers ? new StructureSummary.TierDetails(
                    size(Collections.singletonList(cells)),
                    isHollow(Collections.singletonList(cells), readCells(definition, tiers.get(tier), element -> element == air)),
                    controllerPosition(cells),
                    read.hatchLines()) : null);
        }

        // Collect the channels each placed element reports.
        final Map<IStructureElement<T>, Set<String>> elementChannels = new Object2ObjectLinkedOpenHashMap<>();
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                elementChannels.computeIfAbsent(cell.element(), ignored -> new ObjectLinkedOpenHashSet<>());
            }
        }
        // The hook fills each element's channel set. Names that are not in `KNOWN_CHANNELS` are
        // dropped below.
        for (Map.Entry<IStructureElement<T>, Set<String>> entry : elementChannels.entrySet()) {
            StructureTooltipHooks.recordChannels(controller, entry.getKey(), entry.getValue(), problems);
            channelNames.addAll(entry.getValue());
        }
        final Set<IStructureChannels> channels = new ObjectLinkedOpenHashSet<>();
        for (String name : channelNames) {
            final IStructureChannels channel = KNOWN_CHANNELS.get(name);
            if (channel != null) channels.add(channel);
        }

        final List<StructureSummary.Section> sections = new ObjectArrayList<>();
        for (int tier = 0; tier < tierGroups.size(); tier++) {
            sections.add(toSection(tierGroups.get(tier), materialTiers, rules, tierDetails.get(tier), casingRequirements.get(tier)));
        }

        final IStructureChannels materialChannel = rules == null ? null : rules.getStructureTooltipMaterialTierChannel();
        if (materialTiers > 0 && materialChannel != null) channels.add(materialChannel);
        final IStructureElement<T> casing = casingElement(controller, elementChannels, problems);

        return new StructureSummary(
            size(tierCells.subList(0, 1)),
            size(largestCells),
            isHollow(largestCells, airCells),
            controllerPosition(tierCells.get(0)),
            independentTiers ? Collections.emptyList()
                : toHatchLines(hatches, checks.hatchRules(), checks.failure() == null),
            new ObjectArrayList<>(hatchKeys),
            sections,
            new ObjectArrayList<>(channels),
            casingTierNames(controller, casing, problems),
            casingName(controller, casing, problems),
            layered);
    }

    private static CheckRecord readChecks(MTEEnhancedMultiBlockBase<?> controller, Map<PieceCall, Boolean> pieces,
        List<String> problems) {
        final CheckRecord checks = StructureTooltipHooks.recordChecks(controller, pieces);
        if (checks.failure() != null) problems.add("Structure requirements " + pieces + ": " + checks.failure());
        return checks;
    }

    private static <T> TierRead readTier(T controller, List<Cell<T>> cells,
        int materialTiers, Map<String, HatchGroup> hatches, CheckRecord checks, boolean independent,
        boolean includeRequirements, List<String> problems) {
        final IMultiblockTooltipRules rules = controller instanceof IMultiblockTooltipRules r ? r : null;
        final List<BlockGroup> groups = readGroups(controller, cells, materialTiers, rules, hatches, problems);

        List<String> requirements;
        if (checks.failure() == null) {
            requirements = includeRequirements
                ? casingRequirements(groups, checks.casingMinimums(), rules)
                : Collections.emptyList();
        } else {
            for (BlockGroup group : groups) {
                // With unknown requirements, every replaceable group's minimum is set to -1, so
                // its count shows as unknown up to the total.
                if (group.replaceable > 0) group.minimum = -1;
            }
            requirements = List.of(StatCollector.func_74838_a("gtnl.structure.tooltip.requirements_unknown"));
        }

        final Set<String> keys = new ObjectLinkedOpenHashSet<>();
        for (HatchGroup hatch : hatches.values()) {
            keys.addAll(hatch.keys);
        }
        return new TierRead(groups, requirements, new ObjectArrayList<>(keys),
            independent ? toHatchLines(hatches, checks.hatchRules(), checks.failure() == null)
                : Collections.emptyList());
    }

    /**
     * One tier's reading.
     */
    private record TierRead(List<BlockGroup> groups, List<String> casingRequirements, List<String> hatchKeys,
        List<StructureSummary.HatchLine> hatchLines) {
    }

    /**
     * The piece calls built at each stack size, keeping a size only when its pieces differ from the previous one.
     */
    private static List<List<PieceCall>> recordSizes(MTEEnhancedMultiBlockBase<?> controller,
        Set<String> channelNames, List<String> problems) {
        final List<List<PieceCall>> sizes = new ObjectArrayList<>();
        Set<PieceCall> previous = Collections.emptySet();
        for (int stackSize = 1; stackSize <= MAX_PROJECTOR_STACK; stackSize++) {
            final List<PieceCall> calls = StructureTooltipHooks
                .recordConstruct(controller, stackSize, channelNames, problems);
            // The first stack size that builds nothing ends the scan.
            if (calls.isEmpty()) break;
            final Set<PieceCall> current = new ObjectOpenHashSet<>(calls);
            // Sizes are compared as piece sets, ignoring order and repeats. For example, when
            // stack sizes 1 and 2 build the same pieces, only size 1 is kept.
            if (!current.equals(previous)) {
                sizes.add(calls);
                previous = current;
            }
        }
        return sizes;
    }

    /**
     * The structure's tiers: only the base layout when there are too many sizes, every size when they are not
     * additive, else the base layout followed by the pieces each larger size adds.
     */
    private static List<List<PieceCall>> structureTiers(List<List<PieceCall>> sizes) {
        if (sizes.size() > MAX_STRUCTURE_TIERS) return sizes.subList(0, 1);
        if (!isAdditive(sizes)) return sizes;

        final List<List<PieceCall>> tiers = new ObjectArrayList<>();
        List<PieceCall> previous = Collections.emptyList();
        for (List<PieceCall> calls : sizes) {
            final List<PieceCall> added = new ObjectArrayList<>(calls);
            // Additive sizes become the pieces each size adds. For example, {A}, {A, B} and {A, B,
            // C} become the tiers {A}, {B} and {C}.
            added.removeAll(previous);
            tiers.add(added);
            previous = calls;
        }
        return tiers;
    }

    /**
     * Every recorded piece, with the built ones selected as true.
     */
    private static Map<PieceCall, Boolean> pieceResults(List<List<PieceCall>> sizes, List<PieceCall> selected) {
        final Map<PieceCall, Boolean> results = new Object2ObjectOpenHashMap<>();
        for (List<PieceCall> size : sizes) {
            for (PieceCall piece : size) {
                // Every recorded piece starts as not built. The selected tier's pieces are then
                // marked built.
                results.put(piece, false);
            }
        }
        for (PieceCall piece : selected) {
            results.put(piece, true);
        }
        return results;
    }

    /**
     * The blocks one layer adds when every size past the first adds the same blocks, or null when the sizes do not
     * grow by a steady layer.
     */
    private static <T> List<Cell<T>> layerCells(IStructureDefinition<T> definition,
        List<List<PieceCall>> sizes, java.util.function.Predicate<IStructureElement<T>> kept) {
        // A steady layer needs at least two increments to compare, so at least three sizes.
        // Additive sizes are handled as tiers instead, so they never count as layered.
        if (sizes.size() < MIN_LAYERED_SIZES || isAdditive(sizes)) return null;

        Map<IStructureElement<T>, Integer> layer = null;
        Map<IStructureElement<T>, Integer> previous = null;
        for (List<PieceCall> calls : sizes) {
            final Map<IStructureElement<T>, Integer> counts = elementCounts(readCells(definition, calls, kept));
            if (previous != null) {
                final Map<IStructureElement<T>, Integer> added = addedCounts(counts, previous);
                // Each size past the first must add exactly the same element counts as the one
                // before and remove none. For counts of 10, 14 and 18 casings the layer is 4
                // casings; for 10, 14 and 20 there is no layer.
                if (added == null || added.isEmpty() || (layer != null && !layer.equals(added))) {
                    return null;
                }
                layer = added;
            }
            previous = counts;
        }

        final List<Cell<T>> cells = new ObjectArrayList<>();
        for (Map.Entry<IStructureElement<T>, Integer> entry : layer.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                // Layer cells all sit at the origin. Only their elements and counts are used,
                // never their positions.
                cells.add(new Cell<>(entry.getKey(), 0, 0, 0));
            }
        }
        return cells;
    }

    /**
     * Whether every size builds a superset of the smaller one.
     */
    private static boolean isAdditive(List<List<PieceCall>> sizes) {
        for (int i = 1; i < sizes.size(); i++) {
            if (!new ObjectOpenHashSet<>(sizes.get(i)).containsAll(sizes.get(i - 1))) return false;
        }
        return true;
    }

    private static <T> Map<IStructureElement<T>, Integer> elementCounts(List<Cell<T>> cells) {
        final Map<Position, IStructureElement<T>> placed = new Object2ObjectOpenHashMap<>();
        for (Cell<T> cell : cells) {
            // A later cell at the same position overwrites an earlier one, so overlapping pieces
            // count each position once.
            placed.put(new Position(cell.a(), cell.b(), cell.c()), cell.element());
        }
        final Map<IStructureElement<T>, Integer> counts = new Object2ObjectOpenHashMap<>();
        for (IStructureElement<T> element : placed.values()) {
            counts.merge(element, 1, Integer::sum);
        }
        return counts;
    }

    private static <T> Map<IStructureElement<T>, Integer> addedCounts(Map<IStructureElement<T>, Integer> counts,
        Map<IStructureElement<T>, Integer> previous) {
        final Map<IStructureElement<T>, Integer> added = new Object2ObjectLinkedOpenHashMap<>();
        final Set<IStructureElement<T>> elements = new ObjectLinkedOpenHashSet<>(previous.keySet());
        elements.addAll(counts.keySet());
        for (IStructureElement<T> element : elements) {
            final int change = counts.getOrDefault(element, 0) - previous.getOrDefault(element, 0);
            // Any element that shrinks between sizes means the growth is not a plain added layer.
            if (change < 0) return null;
            if (change > 0) added.put(element, change);
        }
        return added;
    }

    /**
     * The cells placed by the recorded calls: every element's position from the navigation steps, relative to the
     * offsets of the call.
     */
    private static <T> List<Cell<T>> readCells(IStructureDefinition<T> definition, List<PieceCall> calls,
        java.util.function.Predicate<IStructureElement<T>> kept) {
        final List<Cell<T>> cells = new ObjectArrayList<>();
        for (PieceCall call : calls) {
            int a = 0;
            int b = 0;
            int c = 0;
            for (IStructureElement<T> element : definition.getStructureFor(call.piece())) {
                if (element.isNavigating()) {
                    // Navigating elements only move the cursor. A reset flag zeroes that axis
                    // before its step is added.
                    a = (element.resetA() ? 0 : a) + element.getStepA();
                    b = (element.resetB() ? 0 : b) + element.getStepB();
                    c = (element.resetC() ? 0 : c) + element.getStepC();
                } else {
                    if (kept.test(element)) {
                        cells.add(
                            new Cell<>(
                                element,
                                a - call.horizontalOffset(),
                                b - call.verticalOffset(),
                                c - call.depthOffset()));
                    }
                    // Every placed element advances `a` by one, even one the filter drops, so
                    // skipped air still takes up its position and later cells land correctly.
                    a++;
                }
            }
        }
        return cells;
    }

    private static <T> StructureSummary.Size size(List<List<Cell<T>>> tierCells) {
        // Bounds start at 0, so the controller's own position is always inside the size. For
        // example, `a` from -1 to 1 and `b` from 0 to 2 give a width and height of 3.
        final int[] min = { 0, 0, 0 };
        final int[] max = { 0, 0, 0 };
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                final int[] position = { cell.a(), cell.b(), cell.c() };
                for (int axis = 0; axis < 3; axis++) {
                    min[axis] = Math.min(min[axis], position[axis]);
                    max[axis] = Math.max(max[axis], position[axis]);
                }
            }
        }
        return new StructureSummary.Size(max[0] - min[0] + 1, max[1] - min[1] + 1, max[2] - min[2] + 1);
    }

    /**
     * Whether any fixed-air cell lies inside the structure, each axis inside the spans of the solid cells along it.
     */
    private static <T> boolean isHollow(List<List<Cell<T>>> tierCells, List<Cell<T>> airCells) {
        final Map<Line, int[]> spansAlongA = new Object2ObjectOpenHashMap<>();
        final Map<Line, int[]> spansAlongC = new Object2ObjectOpenHashMap<>();
        for (List<Cell<T>> cells : tierCells) {
            for (Cell<T> cell : cells) {
                widen(spansAlongA, new Line(cell.b(), cell.c()), cell.a());
                widen(spansAlongC, new Line(cell.a(), cell.b()), cell.c());
            }
        }
        for (Cell<T> air : airCells) {
            final int[] alongA = spansAlongA.get(new Line(air.b(), air.c()));
            // An air cell counts as inside only when it lies strictly between solid cells along
            // `a` in its row and along `c` in its row. The `b` axis is not checked.
            if (!isInside(alongA, air.a())) continue;
            final int[] alongC = spansAlongC.get(new Line(air.a(), air.b()));
            if (isInside(alongC, air.c())) return true;
        }
        return false;
    }

    private static void widen(Map<Line, int[]> spans, Line line, int value) {
        final int[] span = spans.computeIfAbsent(line, ignored -> new int[] { value, value });
        span[0] = Math.min(span[0], value);
        span[1] = Math.max(span[1], value);
    }

    private static boolean isInside(int[] span, int value) {
        return span != null && span[0] < value && value < span[1];
    }

    private static <T> StructureSummary.ControllerPosition controllerPosition(List<Cell<T>> cells) {
        int minA = 0;
        int maxA = 0;
        int maxB = 0;
        boolean front = true;
        for (Cell<T> cell : cells) {
            minA = Math.min(minA, cell.a());
            maxA = Math.max(maxA, cell.a());
            maxB = Math.max(maxB, cell.b());
            // Front means no cell lies on the controller's own `a` and `b` with a negative `c`.
            // Centred means the `a` span is symmetric around the controller.
            if (cell.a() == 0 && cell.b() == 0 && cell.c() < 0) front = false;
        }
        // The height is counted from 0 to the largest `b`.
        return new StructureSummary.ControllerPosition(maxB + 1, front && -minA == maxA);
    }

    private static <T> List<BlockGroup> readGroups(T controller, List<Cell<T>> cells,
        int materialTiers, IMultiblockTooltipRules rules, Map<String, HatchGroup> hatches, List<String> problems) {
        final Map<IStructureElement<T>, Integer> counts = new Object2ObjectLinkedOpenHashMap<>();
        for (Cell<T> cell : cells) {
            counts.merge(cell.element(), 1, Integer::sum);
        }
        final List<Map.Entry<IStructureElement<T>, Integer>> entries = new ObjectArrayList<>(counts.entrySet());
        entries.sort(Map.Entry.<IStructureElement<T>, Integer>comparingByValue()
            .reversed());

        final Map<List<String>, BlockGroup> blocks = new Object2ObjectLinkedOpenHashMap<>();
        for (Map.Entry<IStructureElement<T>, Integer> entry : entries) {
            final int count = entry.getValue();

            final List<String> hatchKeys = new ObjectArrayList<>();
            final List<String> blockKeys = new ObjectArrayList<>();
            for (String key : describe(controller, entry.getKey(), problems)) {
                if (isHatchKey(key)) {
                    hatchKeys.add(key);
                } else {
                    blockKeys.add(key);
                }
            }

            List<String> blockNames = Collections.emptyList();
            if (!blockKeys.isEmpty()) {
                // At least two tiers are read so a name change between tiers can be seen even when
                // no material tiers are declared.
                final List<String> tierNames = tierNames(controller, entry.getKey(), Math.max(materialTiers, 2), problems);
                blockNames = blockNames(controller, entry.getKey(), blockKeys, tierNames, problems);
                // A block is listed by material tier only when the machine declares material
                // tiers, the block's names change with its tier, and it has more than one
                // description key.
                final boolean byMaterialTier = materialTiers > 0 && tierNames != null && blockKeys.size() > 1;
                final List<String> names = blockNames;
                final BlockGroup group = blocks.computeIfAbsent(
                    byMaterialTier ? tierNames : names,
                    k -> new BlockGroup(names, tierNames, byMaterialTier));
                // An element that also accepts hatches counts as replaceable blocks, so its row
                // can show a range instead of a fixed total.
                if (hatchKeys.isEmpty()) {
                    group.fixed += count;
                } else {
                    group.replaceable += count;
                }
            }

            final Set<String> countedLines = new ObjectOpenHashSet<>();
            for (String hatchKey : hatchKeys) {
                // Several hatch keys can map to one line key through the rules, and they then
                // share one hatch line.
                final String lineKey = rules == null ? hatchKey : rules.getStructureTooltipHatchLine(hatchKey);
                final HatchGroup hatch = hatches.computeIfAbsent(lineKey, k -> new HatchGroup());
                hatch.keys.add(hatchKey);
                hatch.names.add(StatCollector.func_74838_a(lineKey));
                // Keys missing from `HATCH_ORDER` get -1 and so sort ahead of every listed hatch.
                hatch.order = Math.min(hatch.order, hatchOrder(hatchKey));
                if (!blockNames.isEmpty()) {
                    hatch.replacesBlocks = true;
                    hatch.locations.add(
                        StatCollector.func_74837_a("gtnl.structure.tooltip.hatch.replaces", String.join(NAME_SEPARATOR, blockNames)));
                } else if (countedLines.add(lineKey)) {
                    hatch.dedicated += count;
                    hatch.locations.add(StatCollector.func_74838_a("gtnl.structure.tooltip.hatch.dedicated"));
                }
            }
        }
        return new ObjectArrayList<>(blocks.values());
    }

    private static <T> List<String> describe(T controller, IStructureElement<T> element,
        List<String> problems) {
        try {
            final List<String> keys = StructureTooltipHooks.describe(controller, element);
            if (keys != null && !keys.isEmpty()) return keys;
            // Without description keys, the names placed at tier 1 stand in as keys and go through
            // the same hatch and block split.
            final List<String> placed = placedNames(controller, element, 1);
            return placed == null ? Collections.emptyList() : placed;
        } catch (RuntimeException e) {
            problems.add("Structure element description: " + e);
            ScienceNotLeisure.LOG.warn(
                "Cannot describe a structure element of {} for its tooltip: {}",
                nameOf(controller),
                e.toString());
            return Collections.emptyList();
        }
    }

    /**
     * Display names for a block's description keys, or the placed names when one has no lang entry.
     */
    private static <T> List<String> blockNames(T controller, IStructureElement<T> element, List<String> keys,
        List<String> tierNames, List<String> problems) {
        final List<String> names = new ObjectArrayList<>();
        for (String key : keys) {
            // One missing lang entry replaces the whole list, first with the tier names, then with
            // the placed names, then with the raw keys.
            if (!StatCollector.func_94522_b(key)) return placedNamesOr(controller, element, tierNames, keys, problems);
            names.add(StatCollector.func_74838_a(key));
        }
        return names;
    }

    private static <T> List<String> placedNamesOr(T controller, IStructureElement<T> element, List<String> tierNames,
        List<String> fallback, List<String> problems) {
        if (tierNames != null) return tierNames;
        try {
            final List<String> placed = placedNames(controller, element, 1);
            return placed == null || placed.isEmpty() ? fallback : placed;
        } catch (RuntimeException e) {
            problems.add("Structure element block names: " + e);
            ScienceNotLeisure.LOG.debug(
                "Cannot name a structure element of {} for its tooltip: {}",
                nameOf(controller),
                e.toString());
            return fallback;
        }
    }

    /**
     * The block's names at the first tiers upward, or null unless exactly that many tiers were read.
     */
    private static <T> List<String> tierNames(T controller, IStructureElement<T> element, int tiers,
        List<String> problems) {
        final List<String> names = placedTierNames(controller, element, tiers, problems);
        // Only a full run of names counts. This keeps `tierNames.get(tier - 1)` in `toSection`
        // within range for every material tier.
        return names == null || names.size() != tiers ? null : names;
    }

    /**
     * The names at the first tiers upward, until a tier builds no such block, or null on a failure.
     */
    private static <T> List<String> placedTierNames(T controller, IStructureElement<T> element, int tiers,
        List<String> problems) {
        final List<String> names = new ObjectArrayList<>();
        try {
            for (int tier = 1; tier <= tiers; tier++) {
                final List<String> placed = placedNames(controller, element, tier);
                // Reading stops at the first tier that places nothing, so the list can be shorter
                // than `tiers`.
                if (placed == null || placed.isEmpty()) break;
                names.add(String.join(NAME_SEPARATOR, placed));
            }
        } catch (RuntimeException e) {
            problems.add("Structure element tiers: " + e);
            ScienceNotLeisure.LOG.debug(
                "Cannot probe the block tiers of {} for its tooltip: {}",
                nameOf(controller),
                e.toString());
            return null;
        }
        // A block named alike at every tier is not tiered.
        return new ObjectOpenHashSet<>(names).size() > 1 ? names : null;
    }

    private static <T> IStructureElement<T> casingElement(T controller,
        Map<IStructureElement<T>, Set<String>> elementChannels, List<String> problems) {
        IStructureElement<T> found = null;
        for (Map.Entry<IStructureElement<T>, Set<String>> entry : elementChannels.entrySet()) {
            if (!hasCasingChannel(entry.getValue())) continue;
            if (placedTierNames(
                controller,
                entry.getKey(),
                IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1,
                problems) == null) continue;
            // When two elements both qualify as the casing it is ambiguous, and no casing is
            // named.
            if (found != null) return null;
            found = entry.getKey();
        }
        return found;
    }

    private static <T> List<String> casingTierNames(T controller, IStructureElement<T> casing,
        List<String> problems) {
        final List<String> names = casing == null ? null : placedTierNames(
            controller,
            casing,
            IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1,
            problems);
        return names == null ? Collections.emptyList() : names;
    }

    /**
     * The name of the one block the casing places at every tier, or null when it places another kind.
     */
    private static <T> String casingName(T controller, IStructureElement<T> casing, List<String> problems) {
        if (casing == null) return null;

        Block block = null;
        try {
            for (int tier = 1; tier <= IMultiblockTooltipRules.TieredPart.CASING.maxTier + 1; tier++) {
                final Iterable<ItemStack> stacks = placedStacks(controller, casing, tier);
                if (stacks == null) break;
                for (ItemStack stack : stacks) {
                    final Block placed = Block.func_149634_a(stack.func_77973_b());
                    // Every stack at every tier must be the same block and not air. Otherwise the
                    // casing places more than one kind and gets no single name.
                    if (placed == Blocks.field_150350_a || (block != null && placed != block)) return null;
                    block = placed;
                }
            }
        } catch (RuntimeException e) {
            problems.add("Structure casing name: " + e);
            ScienceNotLeisure.LOG.debug(
                "Cannot name the casing of {} for its tooltip: {}",
                nameOf(controller),
                e.toString());
            return null;
        }
        // The block name is only used when it has a lang entry.
        return block != null && StatCollector.func_94522_b(block.func_149739_a() + NAME_KEY_SUFFIX) ? block.func_149732_F() : null;
    }

    private static boolean hasCasingChannel(Set<String> channels) {
        for (String channel : channels) {
            if (!NOT_CASING_CHANNELS.contains(channel)) return true;
        }
        return false;
    }

    private static <T> List<String> placedNames(T controller, IStructureElement<T> element,
        int tier) {
        final Iterable<ItemStack> stacks = placedStacks(controller, element, tier);
        if (stacks == null) return null;

        final List<String> names = new ObjectArrayList<>();
        for (ItemStack stack : stacks) {
            names.add(stack.func_82833_r());
        }
        return names;
    }

    private static <T> Iterable<ItemStack> placedStacks(T controller, IStructureElement<T> element, int tier) {
        final IStructureElement.BlocksToPlace placement = element
            .getBlocksToPlace(controller, null, 0, 0, 0, new ItemStack(Items.field_151055_y, tier), null);
        return placement == null ? null : placement.getStacks();
    }

    /**
     * The machine's own casing requirement lines, else applies the minimum to the block groups and returns none.
     */
    private static List<String> casingRequirements(List<BlockGroup> groups, List<Integer> minimums,
        IMultiblockTooltipRules rules) {
        // The machine's own requirement lines apply only when exactly one casing minimum was
        // recorded. Otherwise the minimum is applied to the block groups.
        if (minimums.size() == 1 && rules != null) {
            final List<String> requirements = rules.getStructureTooltipCasingRequirements(minimums.get(0));
            if (!requirements.isEmpty()) return requirements;
        }
        applyCasingMinimum(groups, minimums);
        return Collections.emptyList();
    }

    private static void applyCasingMinimum(List<BlockGroup> groups, List<Integer> minimums) {
        if (minimums.size() != 1) return;
        BlockGroup target = null;
        for (BlockGroup group : groups) {
            // The minimum goes to the group with the most replaceable blocks, capped at that
            // count.
            if (group.replaceable > 0 && (target == null || group.replaceable > target.replaceable)) {
                target = group;
            }
        }
        if (target != null) target.minimum = Math.min(minimums.get(0), target.replaceable);
    }

    private static StructureSummary.Section toSection(List<BlockGroup> groups, int materialTiers,
        IMultiblockTooltipRules rules, StructureSummary.TierDetails details, List<String> casingRequirements) {
        final List<BlockGroup> sorted = new ObjectArrayList<>(groups);
        sorted.sort(Comparator.comparingInt(BlockGroup::total)
            .reversed());

        final List<StructureSummary.BlockLine> blocks = new ObjectArrayList<>();
        final List<BlockGroup> byTier = new ObjectArrayList<>();
        for (BlockGroup group : sorted) {
            if (group.byMaterialTier) {
                byTier.add(group);
            } else {
                blocks.add(
                    new StructureSummary.BlockLine(
                        group.countText(),
                        group.displayName(),
                        group.tierNames != null));
            }
        }

        final List<StructureSummary.MaterialTier> tiers = new ObjectArrayList<>();
        if (!byTier.isEmpty()) {
            // Each material tier lists every material-tier group under that tier's name.
            for (int tier = 1; tier <= materialTiers; tier++) {
                final List<StructureSummary.BlockLine> lines = new ObjectArrayList<>();
                for (BlockGroup group : byTier) {
                    lines.add(
                        new StructureSummary.BlockLine(
                            group.countText(),
                            group.tierNames.get(tier - 1),
                            false));
                }
                tiers.add(new StructureSummary.MaterialTier(materialTierHeader(tier, rules), lines));
            }
        }
        return new StructureSummary.Section(blocks, tiers, details, casingRequirements);
    }

    private static String materialTierHeader(int tier, IMultiblockTooltipRules rules) {
        // The machine's header takes precedence over the generic tier header.
        final String header = rules == null ? null : rules.getStructureTooltipMaterialTierHeader(tier);
        return header != null ? header : StatCollector.func_74837_a("gtnl.structure.tooltip.tier", tier);
    }

    private static List<StructureSummary.HatchLine> toHatchLines(Map<String, HatchGroup> hatches,
        List<StructureTooltipHooks.HatchRule> hatchRules, boolean requirementsKnown) {
        // Merging runs before sorting, so a merged line takes the lowest order of its parts.
        mergeLinkedLines(hatches, hatchRules);
        final List<HatchGroup> groups = new ObjectArrayList<>(hatches.values());
        groups.sort(Comparator.comparingInt(group -> group.order));

        final List<StructureSummary.HatchLine> lines = new ObjectArrayList<>();
        for (HatchGroup hatch : groups) {
            lines.add(
                new StructureSummary.HatchLine(
                    !requirementsKnown && hatch.replacesBlocks ? unknownCount() : hatchCount(hatch, hatchRules),
                    new ObjectArrayList<>(hatch.names),
                    hatchLocations(hatch, hatchRules)));
        }
        return lines;
    }

    private static List<String> hatchLocations(HatchGroup hatch, List<StructureTooltipHooks.HatchRule> hatchRules) {
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            // A per-layer rule replaces every other location for that hatch line.
            if (rule.perLayer() > 0 && !Collections.disjoint(hatch.keys, rule.hatchKeys())) {
                return Collections.singletonList(
                    StatCollector.func_74837_a("gtnl.structure.tooltip.hatch.per_layer", rule.perLayer()));
            }
        }
        return new ObjectArrayList<>(hatch.locations);
    }

    private static void mergeLinkedLines(Map<String, HatchGroup> hatches, List<StructureTooltipHooks.HatchRule> hatchRules) {
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            final List<String> linked = new ObjectArrayList<>();
            for (Map.Entry<String, HatchGroup> entry : hatches.entrySet()) {
                // Lines sharing any key with a rule merge into the first such line in insertion
                // order, and the others are removed.
                if (!Collections.disjoint(entry.getValue().keys, rule.hatchKeys())) linked.add(entry.getKey());
            }
            for (int i = 1; i < linked.size(); i++) {
                hatches.get(linked.get(0))
                    .absorb(hatches.remove(linked.get(i)));
            }
        }
    }

    private static String hatchCount(HatchGroup hatch, List<StructureTooltipHooks.HatchRule> hatchRules) {
        // Hatches with their own positions show the counted positions, not a rule range.
        if (!hatch.replacesBlocks) return String.valueOf(hatch.dedicated);

        int min = 0;
        int max = Integer.MAX_VALUE;
        for (StructureTooltipHooks.HatchRule rule : hatchRules) {
            if (Collections.disjoint(hatch.keys, rule.hatchKeys())) continue;
            // Applicable rules are intersected. For example, rules of at least 1 and at most 4
            // give "1-4", and no rule gives "0+".
            min = Math.max(min, rule.min());
            max = Math.min(max, rule.max());
        }
        if (min == max) return String.valueOf(min);
        if (max == Integer.MAX_VALUE) return min + "+";
        return min + "-" + max;
    }

    /**
     * Whether a description key names a hatch, by prefix or as a hatch block key.
     */
    private static boolean isHatchKey(String key) {
        for (String prefix : HATCH_KEY_PREFIXES) {
            if (key.startsWith(prefix)) return true;
        }
        return StructureTooltipHooks.isHatchBlockKey(key);
    }

    private static String unknownCount() {
        return StatCollector.func_74838_a("gtnl.structure.tooltip.count_unknown");
    }

    private static int hatchOrder(String hatchKey) {
        for (int i = 0; i < HATCH_ORDER.length; i++) {
            if (HATCH_ORDER[i].getDescriptionLangKey()
                .equals(hatchKey)) return i;
        }
        return -1;
    }

    private static String nameOf(Object controller) {
        return controller.getClass()
            .getSimpleName();
    }

    /**
     * Positions are relative to the controller.
     */
    private record Cell<T>(IStructureElement<T> element, int a, int b, int c) {
    }

    private record Position(int a, int b, int c) {
    }

    private record Line(int first, int second) {
    }

    /**
     * The blocks one row displays.
     */
    private static class BlockGroup {

        private final List<String> names;
        // Non-null only when the block changes with its tier; index 0 is tier 1.
        private final List<String> tierNames;
        private final boolean byMaterialTier;
        private int fixed;
        private int replaceable;
        private int minimum;

        private BlockGroup(List<String> names, List<String> tierNames, boolean byMaterialTier) {
            this.names = names;
            this.tierNames = tierNames;
            this.byMaterialTier = byMaterialTier;
        }

        private int total() {
            return fixed + replaceable;
        }

        /**
         * The total, or a range up to the total when hatches may replace some of the blocks.
         */
        private String countText() {
            // For example, 10 fixed, 6 replaceable and a minimum of 4 give "14-16". A minimum of 0
            // gives "10-16", and -1 gives the unknown text followed by "-16".
            if (minimum < 0) return unknownCount() + "-" + total();
            if (replaceable == 0 || minimum == replaceable) return String.valueOf(total());
            return fixed + minimum + "-" + total();
        }

        /**
         * The lowest and the highest tier names joined when a block swaps through many materials.
         */
        private String displayName() {
            if (tierNames != null && names.size() > MAX_JOINED_TIER_NAMES) {
                // For example, five tier names show as "first ~ last". Two or fewer are joined in
                // full.
                return names.get(0) + " ~ " + names.get(names.size() - 1);
            }
            return String.join(NAME_SEPARATOR, names);
        }
    }

    /**
     * The hatches one line stands for, merged when a hatch rule links them.
     */
    private static class HatchGroup {

        private final Set<String> keys = new ObjectLinkedOpenHashSet<>();
        private final Set<String> names = new ObjectLinkedOpenHashSet<>();
        private final Set<String> locations = new ObjectLinkedOpenHashSet<>();
        private int dedicated;
        // Whether the hatches take the place of blocks.
        private boolean replacesBlocks;
        /**
         * Starts at the largest value, so the first key's order always replaces it.
         */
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
}
