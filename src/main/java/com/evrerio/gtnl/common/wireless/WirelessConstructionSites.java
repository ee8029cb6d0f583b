package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Tracks each running task's bounding boxes while it builds. A task's sites fade out once it has
 * gone {@link #QUIET_TICKS} ticks without an update, and the topology is invalidated whenever
 * sites are dropped.
 */
public class WirelessConstructionSites {

    /** Ticks without an update after which a task's sites are dropped. */
    public static final int QUIET_TICKS = 100;

    /**
     * Keyed by reference identity, so a task is found again only through the same object, never
     * through an equal one.
     */
    private static final Map<Object, Activity> ACTIVE = new Reference2ObjectOpenHashMap<>();
    private static long ticks;

    /**
     * lastTick is the tick count at the task's latest report; each report replaces the whole list.
     */
    private record Activity(List<Site> sites, long lastTick) {}

    public record Site(int dimension, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

        /** The smallest possible region, for machines whose structure is only known as one point. */
        public static Site of(int dimension, int x, int y, int z) {
            return new Site(dimension, x, y, z, x, y, z);
        }

        /** Returns this region grown to cover one more block. */
        public Site include(int x, int y, int z) {
            // A block already inside returns the same instance. For example, Site.of(0, 1, 1,
            // 1).include(3, 0, 1) spans from (1, 0, 1) to (3, 1, 1).
            if (contains(dimension, x, y, z)) {
                return this;
            }
            return new Site(
                dimension,
                Math.min(minX, x),
                Math.min(minY, y),
                Math.min(minZ, z),
                Math.max(maxX, x),
                Math.max(maxY, y),
                Math.max(maxZ, z));
        }

        /** Returns this region shifted by the given amounts. */
        public Site offset(int dx, int dy, int dz) {
            return new Site(
                dimension,
                minX + dx,
                minY + dy,
                minZ + dz,
                maxX + dx,
                maxY + dy,
                maxZ + dz);
        }

        /**
         * Bounds are inclusive and the dimension must match, so a one-point site contains its own
         * block.
         */
        public boolean contains(int dimension, int x, int y, int z) {
            return this.dimension == dimension && x >= minX
                && x <= maxX
                && y >= minY
                && y <= maxY
                && z >= minZ
                && z <= maxZ;
        }
    }

    /**
     * Reports one task's current sites. Null sites are ignored; a task that is not building, or
     * reports no sites, is removed, and the topology is invalidated if it was tracked.
     */
    public static void update(Object task, boolean building, Site... sites) {
        if (task == null) {
            return;
        }
        final List<Site> regions = Arrays.stream(sites)
            .filter(Objects::nonNull)
            .toList();
        // Adding or refreshing a task leaves the topology alone; only dropping a tracked task
        // invalidates it.
        if (building && !regions.isEmpty()) {
            ACTIVE.put(task, new Activity(regions, ticks));
        } else if (ACTIVE.remove(task) != null) {
            WirelessClusterManager.invalidateTopology();
        }
    }

    /** Whether an address sits inside a building task that has not gone quiet yet. */
    public static boolean contains(WirelessChannelManager.Address address) {
        if (address == null || ACTIVE.isEmpty()) {
            return false;
        }
        for (Activity activity : ACTIVE.values()) {
            for (Site site : activity.sites()) {
                if (site.contains(address.dimension(), address.x(), address.y(), address.z())) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean any() {
        return !ACTIVE.isEmpty();
    }

    static void tick() {
        ticks++;
        // The comparison is strictly greater, so a task reported at tick t survives through t +
        // 100 and is dropped on the tick that reaches t + 101.
        if (ACTIVE.values()
            .removeIf(activity -> ticks - activity.lastTick() > QUIET_TICKS)) {
            WirelessClusterManager.invalidateTopology();
        }
    }

    /**
     * Forgets all tasks and restarts the counter without invalidating the topology.
     */
    static void clear() {
        ACTIVE.clear();
        ticks = 0;
    }
}
