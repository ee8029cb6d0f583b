/*
 * Keeps railgun state in a child compound named by ROOT on the item's tag and derives gameplay
 * values from the installed modules. modules counts each RailgunModule type up to its limit,
 * records the energy tier, and caches that result per module list. chargeRate and RailgunEnergy
 * both build on that result. MODULE_STORAGE hands the same read and write functions to the shared
 * equipment module code.
 */
package com.evrerio.gtnl.common.railgun;

import com.google.common.collect.MapMaker;
import com.gtnllib.utils.MathUtils;
import com.evrerio.gtnl.common.equipment.EquipmentModules;
import com.evrerio.gtnl.common.equipment.EquipmentTag;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.config.ItemConfig;

import it.unimi.dsi.fastutil.objects.Reference2IntMap;
import it.unimi.dsi.fastutil.objects.Reference2IntMaps;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class RailgunData {

    public static final String ROOT = "Railgun";
    public static final String MODULES = "Modules";
    /**
     * One slot per module type plus one more, so five with the four current types.
     */
    public static final int MODULE_SLOTS = RailgunModule.values().length + 1;
    public static final int FULL_CHARGE_UNITS = RailgunChargeTier.EHV3.chargeTicks;
    /**
     * Added before flooring in units so that a product landing a hair below a whole number, as a
     * fractional rate can produce, still counts as that number.
     */
    public static final double RATE_EPSILON = 1.0e-6D;
    public static final int CHARGE_RESUME_GRACE_TICKS = 6;
    public static final int BEAM_RANGE = 64;

    public static final EquipmentModules.Storage MODULE_STORAGE = EquipmentModules.storage(
        RailgunData::moduleList,
        RailgunData::moduleStacks,
        RailgunData::writeModuleStacks);

    private static final Modules NO_MODULES = new Modules(Reference2IntMaps.emptyMap(), 0);
    // Parsed module counts, keyed weakly by the NBT list they were read from
    private static final Map<NBTTagList, Modules> CACHE = new MapMaker().weakKeys()
        .makeMap();

    public static boolean holding(EntityPlayer player) {
        return player != null && ElectromagneticRailgun.is(player.func_70694_bm());
    }

    public static double chargeRate(ItemStack stack) {
        double bonus = MathUtils.clampUnit(ItemConfig.railgun.accelerationBonus);
        // Each installed ACCELERATION module adds the clamped bonus: with a bonus of 0.25 and two
        // modules the rate is 1.5.
        return 1.0D + bonus * modules(stack).count(RailgunModule.ACCELERATION);
    }

    public static int units(long ticks, double rate) {
        // Negative tick counts give zero; ten ticks at rate 1.5 give floor(15 + epsilon) = 15
        // units.
        return (int) Math.floor(Math.max(0L, ticks) * rate + RATE_EPSILON);
    }

    public static NBTTagCompound root(ItemStack stack) {
        return EquipmentTag.child(stack, ROOT);
    }

    public static NBTTagCompound rootForWrite(ItemStack stack) {
        return EquipmentTag.childForWrite(stack, ROOT);
    }

    public static NBTTagList moduleList(ItemStack stack) {
        return root(stack).func_150295_c(MODULES, 10);
    }

    public static ItemStack[] moduleStacks(ItemStack stack) {
        return EquipmentModules.read(moduleList(stack), MODULE_SLOTS);
    }

    public static void writeModuleStacks(ItemStack stack, ItemStack[] slots) {
        rootForWrite(stack).func_74782_a(MODULES, EquipmentModules.write(slots));
    }

    public static Modules modules(ItemStack stack) {
        NBTTagCompound root = root(stack);
        // A stack with no module list gets the shared empty NO_MODULES result without parsing.
        if (!root.func_150297_b(MODULES, 9)) return NO_MODULES;

        NBTTagList nbt = root.func_150295_c(MODULES, 10);
        // Weak keys are compared by identity, so a cached result belongs to this exact list object
        // and is dropped once that list is no longer referenced.
        Modules cached = CACHE.get(nbt);
        if (cached != null) return cached;

        ItemStack[] stacks = moduleStacks(stack);
        Reference2IntOpenHashMap<RailgunModule> counts = new Reference2IntOpenHashMap<>();
        for (ItemStack module : stacks) {
            RailgunModule type = RailgunModule.of(module);
            // Stacks that are not railgun modules are skipped. Each module adds its field_77994_a,
            // capped at the type's limit, so three single ACCELERATION modules give 1, 2, then
            // min(2, 3) = 2.
            if (type != null) counts.put(type, Math.min(type.limit, counts.getInt(type) + module.field_77994_a));
        }

        Modules result = new Modules(Reference2IntMaps.unmodifiable(counts), EquipmentModules.energyTier(stacks));
        CACHE.put(nbt, result);
        return result;
    }

    public record Modules(Reference2IntMap<RailgunModule> counts, int energyTier) {

        public int count(RailgunModule type) {
            // Types with no installed module read as zero, which is the map's default value.
            return this.counts.getInt(type);
        }

        public int total() {
            int total = 0;
            for (int value : this.counts.values()) {
                total += value;
            }
            return total;
        }
    }
}
