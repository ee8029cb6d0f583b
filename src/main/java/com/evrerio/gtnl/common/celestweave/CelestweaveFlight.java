package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.packet.CelestweaveFlightPacket;
import com.evrerio.gtnl.config.ItemConfig;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Flight module: while the leggings have the module active and can pay the per-tick cost, the player may fly, and
 * moving in flight drains energy.
 *
 * <p>
 * Every grant is written into the player's entity data, so it can be revoked later and restored after relog.
 */
public class CelestweaveFlight implements ICelestweaveBehavior {

    /**
     * These keys live in saved entity data; renaming them orphans grants already written.
     */
    private static final String TAG = "GTNLCelestweaveFlight";
    private static final String WAS_FLYING = "GTNLCelestweaveWasFlying";
    /** Range for sending flight state to nearby players. */
    private static final double SYNC_RANGE = 256.0;

    /** Players currently flying with the module, tracked server side. */
    private static final Set<UUID> FLYING = Collections.synchronizedSet(new ObjectOpenHashSet<>());

    CelestweaveFlight() {}

    private static double cost() {
        return ItemConfig.celestweave.flightEuPerTick;
    }

    /**
     * Piece 2 is the leggings, matching FLIGHT's LEGS mask.
     */
    public static boolean canFly(EntityPlayer player, ItemStack legs) {
        return legs != null && CelestweaveData.active(legs, CelestweaveModule.FLIGHT)
            && CelestweaveEnergy.affords(player, 2, legs, cost());
    }

    /**
     * Whether the leggings can currently keep the player aloft, which decides whether fall damage is cancelled.
     */
    public static boolean cancelsFall(EntityPlayer player) {
        return canFly(player, CelestweaveData.piece(player, 2));
    }

    @Override
    public void tick(CelestweaveContext ctx) {
        EntityPlayer player = ctx.player();
        // Decided before any drain, so the client's levitate check uses the same affordability as
        // the server.
        boolean affordable = ctx.affords(cost());

        // With the levitate setting on, a player who may fly is put straight into flight.
        if (affordable && CelestweaveModuleSetting.FLIGHT_LEVITATE.on(ctx.stack()) && player.field_71075_bZ.field_75101_c
            && !player.func_70115_ae()) player.field_71075_bZ.field_75100_b = true;

        // Draining and granting happen server side only.
        if (!ctx.server()) return;

        // Drain only while actually flying and moving.
        if (affordable && player.field_71075_bZ.field_75100_b && ctx.moving()) affordable = ctx.drain(cost());

        // affordable is now false when the drain was refused, which revokes the grant below.
        boolean changed = false;

        // Only a player who can't already fly gets the grant, and TAG marks it as ours so revoke
        // leaves other grants alone.
        if (affordable && !player.field_71075_bZ.field_75101_c) {
            player.field_71075_bZ.field_75101_c = true;
            player.getEntityData().func_74757_a(TAG, true);
            changed = true;
        } else if (!affordable && revoke(player)) {
            changed = true;
        }

        // No fall damage builds up while flying.
        if (player.field_71075_bZ.field_75100_b) player.field_70143_R = 0;

        // Abilities are re-sent only when this tick changed them.
        if (changed) player.func_71016_p();
    }

    @Override
    public void unequip(CelestweaveContext ctx) {
        if (ctx.server() && revoke(ctx.player())) ctx.player().func_71016_p();
    }

    /** Takes back a flight grant of ours. Returns whether there was one. Creative players keep their abilities. */
    private static boolean revoke(EntityPlayer player) {
        if (!player.getEntityData()
            .func_74767_n(TAG)) return false;

        // The mark is dropped before the creative check, so a creative player loses it but keeps
        // flight and reports no change.
        player.getEntityData()
            .func_82580_o(TAG);
        if (player.field_71075_bZ.field_75098_d) return false;

        player.field_71075_bZ.field_75101_c = false;
        player.field_71075_bZ.field_75100_b = false;
        return true;
    }

    /**
     * Server-side check: revokes the grant when the module is no longer active, remembers the flying state, and
     * tells nearby players when it changes.
     */
    public static void update(EntityPlayerMP player) {
        ItemStack legs = CelestweaveData.piece(player, 2);
        boolean active = legs != null && CelestweaveData.active(legs, CelestweaveModule.FLIGHT);

        // Catches grants whose module was switched off or removed without the module's tick seeing it.
        if (!active && revoke(player)) player.func_71016_p();

        // Flying without an active module doesn't count, so other flight sources are never
        // broadcast as ours.
        boolean flying = active && player.field_71075_bZ.field_75100_b;
        remember(player, flying);
        UUID id = player.func_110124_au();
        // A packet goes out only when the state differs from the flying set.
        if (flying == FLYING.contains(id)) return;

        if (flying) FLYING.add(id);
        else FLYING.remove(id);

        EquipmentNet.sendAround(player, new CelestweaveFlightPacket(player.func_145782_y(), flying), SYNC_RANGE);
    }

    /** Tells a viewer that starts tracking a player whether that player is already flying. */
    public static void startTracking(EntityPlayer target, EntityPlayerMP viewer) {
        if (FLYING.contains(target.func_110124_au()))
            ScienceNotLeisure.network.sendTo(new CelestweaveFlightPacket(target.func_145782_y(), true), viewer);
    }

    /**
     * Drops the player from the flying set on a dimension change and re-sends their abilities if they may fly.
     */
    public static void changedDimension(EntityPlayer player) {
        // Dropping the entry makes the next update see a change and broadcast again in the new
        // dimension.
        FLYING.remove(player.func_110124_au());
        if (player instanceof EntityPlayerMP && ((EntityPlayerMP) player).field_71075_bZ.field_75101_c) {
            player.func_71016_p();
        }
    }

    /** Drops the player from the flying set. */
    public static void forget(EntityPlayer player) {
        FLYING.remove(player.func_110124_au());
    }

    /**
     * Records in the entity data whether the player is flying on our grant, so {@link #restore} can bring it back.
     */
    private static void remember(EntityPlayer player, boolean flying) {
        NBTTagCompound data = player.getEntityData();
        // Remembered only when flying on our own grant, so restore never grants flight the module
        // didn't give.
        boolean wasFlying = flying && data.func_74767_n(TAG);
        if (wasFlying == data.func_74767_n(WAS_FLYING)) return;

        if (wasFlying) data.func_74757_a(WAS_FLYING, true);
        else data.func_82580_o(WAS_FLYING);
    }

    /**
     * Brings back a remembered flight, if the player is not riding and the leggings can still pay for it.
     */
    public static void restore(EntityPlayerMP player) {
        if (!player.getEntityData().func_74767_n(WAS_FLYING)) return;
        // Cleared before the checks, so a failed restore is not retried.
        player.getEntityData()
            .func_82580_o(WAS_FLYING);

        if (player.func_70115_ae() || !canFly(player, CelestweaveData.piece(player, 2))) return;

        player.field_71075_bZ.field_75101_c = true;
        player.field_71075_bZ.field_75100_b = true;
        player.getEntityData()
            .func_74757_a(TAG, true);
        player.func_71016_p();
    }

}
