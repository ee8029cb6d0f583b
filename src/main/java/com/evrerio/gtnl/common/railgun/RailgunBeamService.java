/*
 * Keeps a server-side table of held railgun beams, keyed by player UUID. setFiring admits a beam
 * only after several checks, can let a lasting item use yield after a delay, and caps how many
 * beams run at once. Each tick call drops beams whose player is gone or no longer matches the
 * state captured at start, and otherwise runs settle at most every BEAM_SETTLE_INTERVAL_TICKS. A
 * settle drains energy, traces from the eye along the look vector, damages what it hits, may chain
 * on a slower clock, and sends an update to nearby clients. A failed drain puts the player in
 * DRAINED, which blocks new beams until forget clears it.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.packet.RailgunBeamChainFxPacket;
import com.evrerio.gtnl.common.packet.RailgunBeamUpdatePacket;
import com.evrerio.gtnl.config.ItemConfig;

import it.unimi.dsi.fastutil.ints.IntSets;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;

/** Server-side held railgun beam. Damage settles on an interval, not per tick. */
public class RailgunBeamService {

    /** Minimum spacing between damage settles while the beam is held. */
    private static final int BEAM_SETTLE_INTERVAL_TICKS = 2;
    /** Minimum ticks between chain bounces off one beam. */
    private static final int BEAM_CHAIN_THROTTLE_TICKS = 5;
    /** Maximum number of beams firing at once. */
    private static final int BEAM_MAX_CONCURRENT = 16;
    /** A held beam is refreshed only when its end moves more than this (~2cm); else a cheap keep-alive. */
    private static final double BEAM_RESEND_DISTANCE = 0.02;
    /** A conflicting item use is cleared once seen for BEAM_USE_CONFLICT_TICKS within this many such periods. */
    private static final int BEAM_USE_CONFLICT_WINDOWS = 3;
    /**
     * resolveUseConflict waits at least 20 ticks after first seeing a use, and restarts the count
     * once more than 60 ticks (20 × 3) have passed since then.
     */
    private static final int BEAM_USE_CONFLICT_TICKS = 20;

    // Padding and hitbox inflation for the beam ray.
    private static final double BEAM_TRACE_PADDING = 0.5;
    private static final double BEAM_TRACE_INFLATION = 0.0;

    // Lightning energy charged per settle, in units of one lightning's EU.
    private static final double EHV_BEAM_LIGHTNINGS_PER_SETTLE = 16;
    /**
     * Cost example: with hvLightningEu at 800, an HV settle costs beamEuPerSettle plus 0.125 × 800
     * = 100 EU, while EHV adds 16 lightnings per settle.
     */
    private static final double HV_BEAM_LIGHTNINGS_PER_SETTLE = 0.125;

    /**
     * Snapshot taken when a beam starts, plus the clocks and the last-sent values that throttle
     * packets.
     */
    private static class BeamState {

        final ItemStack stack;
        final int slot;
        final int dimension;
        int lastSettleTick;
        int lastChainTick;
        Vec3d lastSentEnd;
        boolean lastSentEhv;

        BeamState(EntityPlayerMP player) {
            this.stack = player.func_70694_bm();
            this.slot = player.field_71071_by.field_70461_c;
            this.dimension = player.field_71093_bK;
            // Back-dating both clocks by their interval lets the first tick settle and chain at
            // once: a counter of 100 gives lastSettleTick 98, and 100 - 98 = 2 passes the interval
            // check.
            this.lastSettleTick = player.field_70173_aa - BEAM_SETTLE_INTERVAL_TICKS;
            this.lastChainTick = player.field_70173_aa - BEAM_CHAIN_THROTTLE_TICKS;
        }

        boolean holds(EntityPlayerMP player) {
            // The stack is compared by identity, so replacing the held stack with an equal copy
            // still ends the beam.
            return !player.field_70128_L && player.func_70694_bm() == stack
                && player.field_71071_by.field_70461_c == slot
                && player.field_71093_bK == dimension
                && !player.func_71039_bw()
                && player.field_71070_bA == player.field_71069_bz;
        }
    }

    /**
     * Written by setFiring, read and pruned by tick; a player can have at most one entry.
     */
    private static final Map<UUID, BeamState> ACTIVE = new Object2ObjectOpenHashMap<>();
    /**
     * World time at which a conflicting item use was first seen for each player.
     */
    private static final Object2LongOpenHashMap<UUID> USE_CONFLICT = new Object2LongOpenHashMap<>();
    private static final Set<UUID> DRAINED = new ObjectOpenHashSet<>();

    /**
     * Passing false always ends the beam and also clears the conflict and drain records.
     */
    public static void setFiring(EntityPlayerMP player, boolean firing) {
        UUID id = player.func_110124_au();
        if (!firing) {
            forget(player);
            return;
        }
        if (player.field_70128_L || !ElectromagneticRailgun.is(player.func_70694_bm())
            || player.field_71070_bA != player.field_71069_bz
            || DRAINED.contains(id) || ACTIVE.containsKey(id)) {
            return;
        }
        // While a use is in progress and not yet yielded, the request is dropped, and only a later
        // call with enough elapsed time gets past this line.
        if (player.func_71039_bw() && !resolveUseConflict(player)) return;
        // Clearing the record once past the check makes the next conflict start a fresh window.
        USE_CONFLICT.removeLong(id);
        // At the cap, no beam starts, but a stop packet still goes out around the player.
        if (ACTIVE.size() >= BEAM_MAX_CONCURRENT) {
            broadcastStop(player);
            return;
        }
        ACTIVE.put(id, new BeamState(player));
    }

    /**
     * Lets a lasting item use yield to the beam: the use is cleared once it has been seen for at least
     * BEAM_USE_CONFLICT_TICKS within the conflict window.
     */
    private static boolean resolveUseConflict(EntityPlayerMP player) {
        // Time comes from the world's func_82737_E, not the player's field_70173_aa counter.
        long now = player.field_70170_p.func_82737_E();
        UUID id = player.func_110124_au();
        long first = USE_CONFLICT.getLong(id);
        // getLong returns a default for absent keys, so containsKey is checked first. Example:
        // first seen at 1000 gives false at 1010 (10 < 20) and a clear at 1020; at 1070 the gap is
        // 70 > 60, so the window restarts.
        if (!USE_CONFLICT.containsKey(id) || now - first > BEAM_USE_CONFLICT_TICKS * 3L) {
            USE_CONFLICT.put(id, now);
            return false;
        }
        if (now - first < BEAM_USE_CONFLICT_TICKS) return false;
        // The use is cleared and the fire service forgets the player before the beam is allowed.
        player.func_71041_bz();
        RailgunFireService.forget(player);
        return true;
    }

    public static void forget(EntityPlayerMP player) {
        stop(player);
        // Unlike stop, this also lifts the DRAINED block, so the player may fire again.
        USE_CONFLICT.removeLong(player.func_110124_au());
        DRAINED.remove(player.func_110124_au());
    }

    public static void stop(EntityPlayerMP player) {
        // A stop packet goes out only when a beam was actually active.
        if (ACTIVE.remove(player.func_110124_au()) != null) broadcastStop(player);
    }

    public static void unload(int dimension) {
        // Beams are removed without a stop packet.
        ACTIVE.values().removeIf(state -> state.dimension == dimension);
    }

    public static void tick() {
        var iterator = ACTIVE.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            EntityPlayerMP player = RailgunServerEvents.player(entry.getKey());
            BeamState state = entry.getValue();
            // With no player entity there is nothing to send a stop around, so the entry is
            // dropped silently.
            if (player == null) {
                iterator.remove();
                continue;
            }
            if (state.holds(player)) {
                // Only settle every BEAM_SETTLE_INTERVAL_TICKS; skip the trace/damage/send otherwise.
                if (player.field_70173_aa - state.lastSettleTick < BEAM_SETTLE_INTERVAL_TICKS) continue;
                state.lastSettleTick = player.field_70173_aa;
                // A true result keeps the beam; a failed drain falls through to removal and a stop
                // packet.
                if (settle(player, state.stack, state)) continue;
            }
            iterator.remove();
            broadcastStop(player);
        }
    }

    /** One damage settle; returns false when the energy drain fails. */
    private static boolean settle(EntityPlayerMP player, ItemStack stack, BeamState state) {
        ItemConfig.Railgun config = ItemConfig.railgun;
        RailgunData.Modules modules = RailgunData.modules(stack);
        boolean pvp = RailgunSetting.PVP.active(stack);
        boolean ehv = RailgunSetting.EHV_BEAM.active(stack);

        // Negative config values are clamped to zero, so a misconfigured entry can't lower the
        // cost below the other term.
        double cost = ehv ? Math.max(0, config.ehvBeamEuPerSettle) + EHV_BEAM_LIGHTNINGS_PER_SETTLE
            * Math.max(0, config.ehvLightningEu) : Math.max(0, config.beamEuPerSettle)
                + HV_BEAM_LIGHTNINGS_PER_SETTLE * Math.max(0, config.hvLightningEu);
        if (!EquipmentEnergy.drain(player, stack, cost)) {
            // Marks the player until forget, so setFiring refuses to restart while energy is
            // short.
            DRAINED.add(player.func_110124_au());
            RailgunFireService.noEnergy(player);
            return false;
        }

        WorldServer world = (WorldServer) player.field_70170_p;
        Vec3d from = Vec3d.eye(player);
        // Base range is 64 blocks, adjusted by the number of RANGE modules.
        double range = RailgunRaycast.effectiveRange(64.0, modules.count(RailgunModule.RANGE));
        RailgunRaycast.Result trace = RailgunRaycast.traceFirst(
            world,
            player,
            from,
            from.add(Vec3d.look(player).scale(range)),
            BEAM_TRACE_PADDING,
            BEAM_TRACE_INFLATION,
            entity -> RailgunTargetRules.canAffect(player, entity, pvp));
        // end is the entity's centre and is used for the visual beam; hitPoint is the impact point
        // used for damage. On a block or a miss, both are blockEnd.
        Vec3d end = trace.hit() == null ? trace.blockEnd() : Vec3d.center(trace.hit().entity());
        Vec3d hitPoint = trace.hit() == null ? trace.blockEnd() : trace.hit().position();

        RailgunDamage.DamageContext context = RailgunDamage
            .buildBeam(player, modules, world, pvp, ehv ? config.ehvBeamDamage : config.beamDamage);
        // Only a living entity becomes the chain anchor and gets the full damage path.
        EntityLivingBase anchor = trace.hit() != null && trace.hit()
            .entity() instanceof EntityLivingBase living ? living : null;
        if (anchor != null) {
            RailgunDamage.applyAll(
                player,
                List.of(RailgunChainResolver.Hit.primary(anchor, context.firstDamage())),
                context,
                ehv,
                hitPoint);
        } else if (trace.hit() != null) {
            // Non-living targets get a single object hit.
            RailgunDamage.hitObject(player, trace.hit().entity(), hitPoint, context.firstDamage());
        }

        // The chain runs on its own, slower clock.
        if (RailgunSetting.CHAIN.active(stack) && player.field_70173_aa
            - state.lastChainTick >= BEAM_CHAIN_THROTTLE_TICKS) {
            // With settles two ticks apart, chains fire at 100 and then 106, because 102 and 104
            // are under the five-tick throttle.
            state.lastChainTick = player.field_70173_aa;
            // A chain from a block or a miss starts at the beam end, and a chain from a living
            // entity starts at its centre.
            Vec3d origin = anchor == null ? end : Vec3d.center(anchor);
            List<RailgunChainResolver.Hit> chain = anchor == null
                ? RailgunChainResolver.chainFromPoint(world, player, origin, context)
                : RailgunChainResolver.chainFrom(world, player, anchor, context, IntSets.emptySet(), origin);
            List<Vec3d> path = RailgunNet.path(origin, chain);
            // Chain hits are applied with the EHV flag off, whichever mode the beam is in.
            RailgunDamage.applyAll(player, chain, context, false, hitPoint);
            // The effect packet is skipped when the chain found no path.
            if (!path.isEmpty()) RailgunNet.sendAround(
                player,
                new RailgunBeamChainFxPacket(player.func_145782_y(), origin, path, ehv));
        }

        sendUpdate(player, state, from, end, ehv);
        return true;
    }

    /** Sends the end only when it really moved or the EHV mode changed — otherwise a cheap keep-alive. */
    private static void sendUpdate(EntityPlayerMP player, BeamState state, Vec3d from, Vec3d end, boolean ehv) {
        // Squared distances avoid a square root: 0.02² = 0.0004.
        boolean moved = state.lastSentEnd == null || state.lastSentEhv != ehv
            || state.lastSentEnd.distanceToSqr(end) > BEAM_RESEND_DISTANCE * BEAM_RESEND_DISTANCE;
        // The end is stored on every settle, moved or not, so the next comparison is against this
        // settle's end.
        state.lastSentEnd = end;
        state.lastSentEhv = ehv;
        // Only the beam length is sent, not the end coordinates.
        double range = from.subtract(end)
            .length();
        RailgunNet.sendAround(
            player,
            moved ? RailgunBeamUpdatePacket.move(player.func_145782_y(), range, ehv)
                : RailgunBeamUpdatePacket.hold(player.func_145782_y(), range, ehv));
    }

    private static void broadcastStop(EntityPlayerMP player) {
        // Sent to clients around the player, so watchers also stop drawing the beam.
        RailgunNet.sendAround(player, RailgunBeamUpdatePacket.stop(player.func_145782_y()));
    }
}
