/*
 * Holds per-entity client render state in a static map keyed by entity id: arcs, look, pose cache,
 * animation angles, and hit, dash and wing timestamps. of() creates an entry on first lookup,
 * peek() never creates one, and entries stay until clear() drops them all. Timestamps are
 * millisecond clock values compared against a caller-supplied now.
 */
package com.evrerio.gtnl.client.celestweave;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.Entity;

/** Mutable render state kept client-side per entity id. */
@SideOnly(Side.CLIENT)
public class CelestweaveClientState {

    static final Int2ObjectMap<CelestweaveClientState> STATES = new Int2ObjectOpenHashMap<>();

    /**
     * Quarter of the long minimum, so now − NEVER stays positive without overflowing:
     * recentlyHit() is false and hitGlow() returns 0 for an entity never hit.
     */
    static final long NEVER = Long.MIN_VALUE / 4;

    final List<CelestweaveArc> arcs = new ObjectArrayList<>();
    CelestweaveLook look;
    int lookTick = Integer.MIN_VALUE;

    CelestweavePose pose;
    long poseFrame = -1L;
    long lastNanos;

    float rotor, inner, crystal;
    float swirl;

    long hitAt = NEVER;
    long dashAt = NEVER;
    /**
     * Scales hitGlow(); the core burst treats values above 1 as a slower, larger hit.
     */
    float hitPower = 1f;

    float hitDirectionX;
    float hitDirectionY;
    boolean hitDirectional;

    boolean flying;
    long wingT0 = NEVER;
    float[] wingSnap;

    public static CelestweaveClientState of(Entity entity) {
        return of(entity.func_145782_y());
    }

    public static CelestweaveClientState of(int entityId) {
        CelestweaveClientState state = STATES.get(entityId);
        // A missing id gets a fresh state stored under it, so later calls return the same object.
        if (state == null) STATES.put(entityId, state = new CelestweaveClientState());
        return state;
    }

    /** Lookup that never creates state; null when the entity has none. */
    public static CelestweaveClientState peek(int entityId) {
        return STATES.get(entityId);
    }

    /** Drops all entity state. */
    public static void clear() {
        STATES.clear();
    }

    boolean recentlyHit(long now) {
        // True only within 500 ms after hitAt.
        return now - hitAt < 500L;
    }

    /** Impact flash envelope: near-instant attack, quick decay over ~0.9s. */
    float hitGlow(long now) {
        // Example: t = 20 gives rise 0.5; t = 40 gives full hitPower; t = 210 gives exp(−1) ≈ 0.37
        // of it; beyond 900 or before the hit, 0.
        long t = now - hitAt;
        if (t < 0L || t > 900L) return 0f;
        float rise = Math.min(1f, t / 40f);
        float fall = (float) Math.exp(-Math.max(0L, t - 40L) / 170.0);
        return rise * fall * hitPower;
    }

    /** @return the count of {@link CelestweaveArc.Kind#IDLE} arcs */
    int countIdle() {
        int idle = 0;
        for (CelestweaveArc arc : arcs) if (arc.kind == CelestweaveArc.Kind.IDLE) idle++;
        return idle;
    }

    /** @return whether an {@link CelestweaveArc.Kind#ANTENNA} arc exists */
    boolean hasAntenna() {
        for (CelestweaveArc arc : arcs) if (arc.kind == CelestweaveArc.Kind.ANTENNA) return true;
        return false;
    }
}
