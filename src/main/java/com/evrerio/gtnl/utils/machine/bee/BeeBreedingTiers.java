/*
 * Assigns each registered bee species a voltage tier from HV (3) to UHV (9). initialize derives
 * each species' own floor from the items it yields and attaches every usable mutation as a route
 * whose floor comes from its foundation blocks. TierTable parses the configured overrides and
 * calculateTiers relaxes difficulties through the parent routes until nothing improves.
 * getVoltageTier reads the volatile cachedTable and rebuilds it under the class lock when the
 * override array changes. Before initialize runs, the species map is empty, so only overridden
 * species get anything other than tier 9.
 */
package com.evrerio.gtnl.utils.machine.bee;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.config.MachineConfig;

import forestry.api.apiculture.IAlleleBeeSpecies;

import gregtech.api.objects.ItemData;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTUtility;
import gregtech.common.items.CombType;
import gregtech.common.items.ItemComb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.item.ItemStack;

/**
 * Computes GT voltage tiers for bee species. Each species gets a difficulty from the items it
 * produces and from the cheapest mutation route that breeds it; every tier covers
 * {@link #GENERATIONS_PER_TIER} difficulty steps.
 */
public final class BeeBreedingTiers {

    /**
     * Serves as both the lowest tier (3, HV) and the number of difficulty steps per tier, so
     * difficulty 0 means HV.
     */
    private static final int GENERATIONS_PER_TIER = 3;
    /**
     * Difficulty of UHV: (9 - 3) * 3.
     */
    private static final int MAX_DIFFICULTY = 18;
    private static volatile Map<String, SpeciesDifficulty> speciesDifficulties = Collections.emptyMap();
    private static volatile TierTable cachedTable;

    private BeeBreedingTiers() {}

    /**
     * A species' floor is the highest tier among its products and specialties, never below 3; for
     * example, a comb at tier 5 gives floor difficulty 6.
     */
    public static synchronized void initialize() {
        Map<String, SpeciesDifficulty> species = new HashMap<>();
        for (IAlleleBeeSpecies bee : BeeBreedingHelper.getRegisteredSpecies()) {
            int tier = GENERATIONS_PER_TIER;
            for (ItemStack product : bee.getProductChances()
                .keySet()) tier = Math.max(tier, itemTier(product));
            for (ItemStack specialty : bee.getSpecialtyChances()
                .keySet()) tier = Math.max(tier, itemTier(specialty));
            species.put(bee.getUID(), new SpeciesDifficulty(toDifficulty(tier)));
        }

        for (BeeBreedingHelper.MutationData m : BeeBreedingHelper.getAllMutations()) {
            // Every referenced UID must be a registered species, because calculateTiers unboxes
            // difficulties.get for both parents and would throw on a missing key.
            if (!species.containsKey(m.parent1) || !species.containsKey(m.parent2)
                || !species.containsKey(m.result)
                || !Double.isFinite(m.chance)
                || m.chance <= 0D) continue;
            // A route is bounded by its hardest foundation, using the cheapest alternative of each.
            int tier = GENERATIONS_PER_TIER;
            for (BeeBreedingHelper.FoundationRequirement foundation : m.foundations) {
                // Starting at 9 makes a foundation with no alternatives count as UHV.
                int cheapest = 9;
                for (ItemStack alternative : foundation.getAlternatives()) cheapest = Math
                    .min(cheapest, itemTier(alternative));
                tier = Math.max(tier, cheapest);
            }
            species.get(m.result).routes.add(new Route(m.parent1, m.parent2, toDifficulty(tier)));
        }

        // The map is published before the table, and the table is built from the same map and the
        // current override array.
        speciesDifficulties = Collections.unmodifiableMap(species);
        cachedTable = new TierTable(speciesDifficulties, MachineConfig.bee_breeder.speciesVoltageOverrides);
    }

    /**
     * Double-checked rebuild: the array is compared by reference, so only a newly assigned
     * override array triggers recalculation.
     */
    public static int getVoltageTier(String species) {
        String[] entries = MachineConfig.bee_breeder.speciesVoltageOverrides;
        TierTable table = cachedTable;
        // Rebuild when the configured override array has been replaced.
        if (table == null || table.entries != entries) {
            synchronized (BeeBreedingTiers.class) {
                table = cachedTable;
                if (table == null || table.entries != entries) {
                    table = new TierTable(speciesDifficulties, entries);
                    cachedTable = table;
                }
            }
        }
        // Species not present in the table, including unregistered ones, default to UHV.
        return table.tiers.getOrDefault(species, 9);
    }

    private static int itemTier(ItemStack stack) {
        // Missing stacks or items contribute only the minimum tier.
        if (stack == null || stack.func_77973_b() == null) return GENERATIONS_PER_TIER;
        int tier = GENERATIONS_PER_TIER;
        if (stack.func_77973_b() instanceof ItemComb) {
            // The comb's damage value selects its CombType, and the ordinal of its voltage is used
            // directly as a tier.
            CombType comb = CombType.valueOf(stack.func_77960_j());
            if (comb.voltage != null) tier = Math.max(tier, comb.voltage.ordinal());
        }
        // An ore-dictionary material raises the tier to the one matching its processing EU.
        ItemData data = GTOreDictUnificator.getItemData(stack);
        if (data != null && data.mMaterial != null && data.mMaterial.mMaterial != null) {
            tier = Math.max(
                tier,
                GTUtility.getTier(data.mMaterial.mMaterial.getProcessingMaterialTierEU()));
        }
        return Math.min(tier, 9);
    }

    /**
     * Clamps a voltage tier to HV..UHV and converts it to a difficulty value.
     */
    private static int toDifficulty(int raw) {
        // Examples: raw 5 gives (5 - 3) * 3 = 6; raw 1 is raised to 3 and gives 0; raw 12 is
        // capped at 9 and gives 18.
        int tier = Math.max(GENERATIONS_PER_TIER, Math.min(9, raw));
        return (tier - GENERATIONS_PER_TIER) * GENERATIONS_PER_TIER;
    }

    private static Map<String, Integer> calculateTiers(Map<String, SpeciesDifficulty> species,
        Map<String, Integer> overrides) {
        // Overridden species start at their fixed difficulty, species without routes start at
        // their floor, and the rest start at MAX_VALUE.
        Map<String, Integer> difficulties = new HashMap<>();
        // Species with mutation routes start unreachable until a route resolves them.
        species.forEach(
            (uid, data) -> difficulties.put(
                uid,
                overrides.containsKey(uid) ? toDifficulty(overrides.get(uid))
                    : data.routes.isEmpty() ? data.floor : Integer.MAX_VALUE));

        boolean changed;
        // Fixed-point iteration: a value only ever decreases and never drops below 0, so the loop
        // ends once a full pass changes nothing.
        do {
            changed = false;
            for (Map.Entry<String, SpeciesDifficulty> entry : species.entrySet()) {
                String uid = entry.getKey();
                // Overridden species keep their value, though routes from them still use it.
                if (overrides.containsKey(uid)) continue;
                SpeciesDifficulty data = entry.getValue();
                int best = difficulties.get(uid);
                for (Route route : data.routes) {
                    int parents = Math.max(difficulties.get(route.parent1()), difficulties.get(route.parent2()));
                    // A route is unusable until both of its parents are reachable.
                    if (parents == Integer.MAX_VALUE) continue;
                    // One generation past the harder parent, but at least the species and route
                    // floors. Example: parents 3 and 6 with floors 0 and 3 give max(3, 7) = 7,
                    // which is tier 3 + 7/3 = 5.
                    int candidate = Math
                        .max(Math.max(data.floor, route.floor()), Math.min(MAX_DIFFICULTY, parents + 1));
                    best = Math.min(best, candidate);
                }
                if (best < difficulties.get(uid)) {
                    difficulties.put(uid, best);
                    changed = true;
                }
            }
        } while (changed);

        Map<String, Integer> tiers = new HashMap<>();
        // Integer division groups three difficulties per tier (0..2 → HV, 18 → UHV), and species
        // that remain unreachable get UHV.
        difficulties.forEach(
            (uid, difficulty) -> tiers
                .put(uid, difficulty == Integer.MAX_VALUE ? 9 : 3 + difficulty / GENERATIONS_PER_TIER));
        // Override tiers are stored verbatim, including for UIDs that are not registered species.
        tiers.putAll(overrides);
        return Collections.unmodifiableMap(tiers);
    }

    /**
     * Per-species data: the item-derived floor, plus the routes that initialize appends for each
     * mutation producing the species.
     */
    private static final class SpeciesDifficulty {

        private final int floor;
        private final List<Route> routes = new ArrayList<>();

        private SpeciesDifficulty(int floor) {
            this.floor = floor;
        }
    }

    /**
     * floor is the difficulty of the hardest foundation on this route, taking the cheapest
     * alternative for each.
     */
    private record Route(String parent1, String parent2, int floor) {}

    private static final class TierTable {

        /**
         * Kept so getVoltageTier can tell, by identity, whether the config array has been
         * replaced.
         */
        private final String[] entries;
        private final Map<String, Integer> tiers;

        private TierTable(Map<String, SpeciesDifficulty> species, String[] entries) {
            this.entries = entries;
            Map<String, Integer> overrides = new HashMap<>();
            if (entries != null) {
                for (String entry : entries) {
                    if (entry == null || entry.trim()
                        .isEmpty()) continue;
                    // Entries have the form "speciesUID=VOLTAGE".
                    int separator = entry.lastIndexOf('=');
                    // Splitting at the last '=' keeps any earlier '=' in the UID; with no '=', the
                    // empty UID causes the entry to be logged and skipped.
                    String uid = separator < 0 ? ""
                        : entry.substring(0, separator)
                            .trim();
                    int tier;
                    if (separator < 0) {
                        tier = -1;
                    } else {
                        // Voltage names are matched case-insensitively using ROOT locale and map
                        // HV..UHV to 3..9; any other name yields -1.
                        switch (entry.substring(separator + 1)
                            .trim()
                            .toUpperCase(Locale.ROOT)) {
                            case "HV":
                                tier = 3;
                                break;
                            case "EV":
                                tier = 4;
                                break;
                            case "IV":
                                tier = 5;
                                break;
                            case "LUV":
                                tier = 6;
                                break;
                            case "ZPM":
                                tier = 7;
                                break;
                            case "UV":
                                tier = 8;
                                break;
                            case "UHV":
                                tier = 9;
                                break;
                            default:
                                tier = -1;
                                break;
                        }
                    }
                    // When a UID is repeated, the later valid entry replaces the earlier one.
                    if (!uid.isEmpty() && tier >= 0) {
                        overrides.put(uid, tier);
                    } else {
                        ScienceNotLeisure.LOG.warn("ignoring invalid bee breeder voltage override: {}", entry);
                    }
                }
            }
            tiers = calculateTiers(species, overrides);
        }
    }
}
