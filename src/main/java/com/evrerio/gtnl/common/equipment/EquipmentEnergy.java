package com.evrerio.gtnl.common.equipment;

import com.evrerio.gtnl.utils.world.teams.TeamNetworkManager;

import gregtech.api.enums.GTValues;
import gregtech.common.misc.WirelessNetworkManager;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Shared electric-item model for equipment: an energy tier maps to a GT voltage tier and transfer
 * limit, the stored charge lives in the item's NBT, and the player's wireless EU network can top it up.
 */
public class EquipmentEnergy {

    public static final String CHARGE = "charge";

    /**
     * Energy tiers 0 to 3 pick these GT voltage tier indices, in order. Any other energy tier is
     * clamped to the nearest end.
     */
    private static final int[] VOLTAGE_TIERS = { 3, 5, 6, 7 };

    /** Share of capacity that must be missing before a wireless refill is attempted. */
    private static final double REFILL_SHARE = 0.01;

    public static int voltageTier(int energyTier) {
        // For example, energy tier -2 clamps to index 0 and gives 3, and energy tier 9 clamps to
        // index 3 and gives 7.
        return VOLTAGE_TIERS[Math.max(0, Math.min(VOLTAGE_TIERS.length - 1, energyTier))];
    }

    public static double transferLimit(int energyTier) {
        return GTValues.V[voltageTier(energyTier)];
    }

    public static double read(ItemStack stack) {
        // A null stack, a stack without NBT or a missing key reads as 0. Type 99 accepts any
        // numeric tag, not only doubles.
        if (stack == null || !stack.func_77942_o() || !stack.func_77978_p().func_150297_b(CHARGE, 99)) return 0;
        double charge = stack.func_77978_p().func_74769_h(CHARGE);
        // NaN, infinite and negative stored values all read as 0.
        return Double.isFinite(charge) ? Math.max(0, charge) : 0;
    }

    /**
     * Only the upper bound is applied here; store() floors the value at 0.
     */
    public static void write(ItemStack stack, double stored, double capacity) {
        store(stack, Math.min(capacity, stored));
    }

    /** Subtracts an amount from the item's stored EU and persists it. */
    public static void settle(ItemStack stack, double eu) {
        // The result is floored at 0 but is not capped at capacity.
        store(stack, read(stack) - eu);
    }

    private static void store(ItemStack stack, double stored) {
        // The stack must be non-null. An empty tag is created on first write.
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74780_a(CHARGE, Double.isFinite(stored) ? Math.max(0, stored) : 0);
    }

    /** Caps the stored charge at the given capacity. */
    public static void clamp(ItemStack stack, double capacity) {
        // This can only lower the charge, never raise it.
        if (read(stack) > capacity) write(stack, capacity, capacity);
    }

    /** The stored fraction of capacity, at most 1. */
    public static double fraction(ItemStack stack, double capacity) {
        // A zero or negative capacity gives 0. For example, 1500 stored against a capacity of 1000
        // gives 1.
        return capacity <= 0 ? 0 : Math.min(1, read(stack) / capacity);
    }

    /** Creative players pay no EU. */
    public static boolean free(EntityPlayer player) {
        // A null player is never free.
        return player != null && player.field_71075_bZ.field_75098_d;
    }

    /**
     * Drains EU from the item's charge. Fails on a negative or non-finite amount or when the charge
     * is too low; zero cost and creative players always succeed without draining.
     */
    public static boolean drain(EntityPlayer player, ItemStack stack, double eu) {
        // Invalid amounts are checked before the creative check, so they fail even for creative
        // players.
        if (!Double.isFinite(eu) || eu < 0) return false;
        if (eu == 0 || free(player)) return true;
        if (read(stack) < eu) return false;

        settle(stack, eu);
        return true;
    }

    /** A whole-number EU readout with grouping separators. */
    public static String format(double eu) {
        // Rounds half up and groups by the default locale. For example, 1234567.6 becomes
        // "1,234,568".
        return String.format("%,.0f", eu);
    }

    /** The UUID a player's wireless EU is keyed to. */
    public static UUID wirelessOwner(EntityPlayer player) {
        return TeamNetworkManager.wirelessEnergyOwner(player.func_110124_au());
    }

    public static double wirelessAvailable(EntityPlayer player) {
        // The balance is capped at Long.MAX_VALUE before conversion, matching the cap in
        // takeWireless.
        return WirelessNetworkManager.getUserEU(wirelessOwner(player))
            .min(BigInteger.valueOf(Long.MAX_VALUE))
            .doubleValue();
    }

    /**
     * Takes up to `eu` from the player's wireless network and returns what was taken. Only the
     * server takes anything; the client always gets 0.
     */
    public static double takeWireless(EntityPlayer player, double eu) {
        // Also rejects amounts below 1 EU. A NaN amount gets past this check but truncates to a
        // take of 0.
        if (eu < 1 || player.field_70170_p.field_72995_K) return 0;

        UUID owner = wirelessOwner(player);
        // Called before the balance is read or changed.
        WirelessNetworkManager.strongCheckOrAddUser(owner);
        // The cast truncates. For example, a request of 2.7 EU against a balance of 100 takes 2. A
        // negative balance gives a negative take, which returns 0.
        long take = (long) Math.min(Math.min(eu, Long.MAX_VALUE), WirelessNetworkManager.getUserEU(owner)
            .min(BigInteger.valueOf(Long.MAX_VALUE))
            .longValue());
        // Nothing is reported as taken unless the subtraction itself succeeds.
        return take > 0 && WirelessNetworkManager.addEUToGlobalEnergyMap(owner, -take) ? take : 0;
    }

    /**
     * Tops the item's battery up from the wireless network once the missing charge reaches at least
     * 1 EU and a share of the capacity; smaller deficits are skipped.
     */
    public static void refillFromWireless(ItemStack stack, EntityPlayer player, double capacity) {
        double room = capacity - read(stack);
        // For example, a capacity of 1,000,000 waits until 10,000 EU is missing. Any capacity of
        // 100 or less waits until 1 EU is missing.
        if (room < Math.max(1, capacity * REFILL_SHARE)) return;

        double taken = takeWireless(player, room);
        // The charge is re-read after the take. Because the take is truncated, it never exceeds
        // the room.
        if (taken > 0) write(stack, read(stack) + taken, capacity);
    }

}
