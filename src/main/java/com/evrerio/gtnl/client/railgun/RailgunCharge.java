package com.evrerio.gtnl.client.railgun;

import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;
import com.evrerio.gtnl.common.railgun.RailgunData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Per-player charge/hold state for the railgun on the client, driven by item use
 * and the use key.
 */
@SideOnly(Side.CLIENT)
public class RailgunCharge {

    /**
     * Keyed by entity id; refresh drops an entry once it is idle, and clear drops all.
     */
    private static final Int2ObjectOpenHashMap<RailgunChargeState> STATES = new Int2ObjectOpenHashMap<>();

    /**
     * @return whether the player is currently holding a charge
     */
    public static boolean charging(EntityPlayer player) {
        RailgunChargeState state = refresh(player);
        return state != null && state.live();
    }

    /** @return the locally observed charge, in charge units */
    public static int units(EntityPlayer player) {
        RailgunChargeState state = refresh(player);
        return state == null ? 0 : state.units(tick(player));
    }

    /** Partial-tick-smooth local charge, in charge units. */
    public static float units(EntityPlayer player, float partialTicks) {
        RailgunChargeState state = refresh(player);
        return state == null ? 0.0F : state.units(tick(player), partialTicks);
    }

    /** Partial-tick-smooth ticks since the local charge started (0 when idle). */
    public static double age(EntityPlayer player, float partialTicks) {
        RailgunChargeState state = refresh(player);
        return state == null ? 0 : state.age(tick(player), partialTicks);
    }

    public static RailgunChargeTier tier(EntityPlayer player) {
        return RailgunChargeTier.fromUnits(units(player));
    }

    /** @return charge as a 0.0–1.0 fraction of a full charge */
    public static float progress(EntityPlayer player) {
        // Charge past a full charge still reads 1.
        return Math.min(1F, units(player) / (float) RailgunData.FULL_CHARGE_UNITS);
    }

    /** Caps the shooter's charge at the given units. */
    public static void cap(int shooterId, int units) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;
        // A state is created on demand so a cap arriving before local use is seen still holds
        // through the grace window.
        STATES.computeIfAbsent(shooterId, id -> new RailgunChargeState())
            .cap(units, world.func_82737_E());
    }

    /** Ends the shooter's charge curve; for the local player only once the item is no longer in use. */
    public static void finish(int shooterId) {
        RailgunChargeState state = STATES.get(shooterId);
        EntityPlayer local = Minecraft.func_71410_x().field_71439_g;
        if (state == null || local == null) return;
        // Other shooters end at once and ignore renewed use for the grace window. The local
        // player's curve ends only once the item is released, and stays live while still in use.
        if (local.func_145782_y() != shooterId) state.endUntilReleased(tick(local));
        else if (inUse(local) == null) state.end();
    }

    public static void clear() {
        STATES.clear();
    }

    /** Updates and returns the per-entity state, dropping it once it is idle. */
    private static RailgunChargeState refresh(EntityPlayer player) {
        // With no world there is no tick to measure against, so no state exists.
        if (player == null || player.field_70170_p == null) return null;
        boolean local = player == Minecraft.func_71410_x().field_71439_g;
        // Only the local player has a real use stack; others are judged by held item plus the use
        // flag.
        ItemStack stack = local ? inUse(player) : heldWhileUsing(player);
        RailgunChargeState state = STATES.get(player.func_145782_y());
        if (state == null) {
            // No state is created for a player who is not using the railgun.
            if (stack == null) return null;
            state = new RailgunChargeState();
            STATES.put(player.func_145782_y(), state);
        }

        // remote players have no key state, so holding the railgun counts instead
        state.update(
            tick(player),
            stack != null,
            local ? holdingKey(player) : holding(player),
            () -> RailgunData.chargeRate(stack));
        // An idle state is removed but still returned for this call.
        if (state.idle(tick(player))) STATES.remove(player.func_145782_y());
        return state;
    }

    /** The railgun as the active use stack. */
    private static ItemStack inUse(EntityPlayer player) {
        // A dead player never counts as using the railgun.
        if (player.field_70128_L || !player.func_71039_bw()) return null;
        return ElectromagneticRailgun.is(player.func_71011_bu()) ? player.func_71011_bu() : null;
    }

    /** The held railgun of a player whose use flag is set. */
    private static ItemStack heldWhileUsing(EntityPlayer player) {
        return !player.field_70128_L && player.func_70113_ah() && holding(player)
            ? player.func_70694_bm()
            : null;
    }

    private static boolean holding(EntityPlayer player) {
        return !player.field_70128_L && ElectromagneticRailgun.is(player.func_70694_bm());
    }

    /** Whether the local player holds the railgun with the use key down. */
    private static boolean holdingKey(EntityPlayer player) {
        return holding(player) && Minecraft.func_71410_x().field_71474_y.field_74313_G.func_151470_d();
    }

    private static long tick(EntityPlayer player) {
        // Without a world the tick reads 0.
        return player == null || player.field_70170_p == null ? 0 : player.field_70170_p.func_82737_E();
    }
}
