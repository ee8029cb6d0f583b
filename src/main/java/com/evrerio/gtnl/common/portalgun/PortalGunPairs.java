/*
 * Tracks which portal entities each gun has open and opens linked pairs, one end in the source
 * world and one in the destination. open numbers a request per gun and asks the server to load the
 * destination chunk; in the callback only the gun's newest request proceeds. openLoaded then
 * rechecks the worlds, refuses if another gun's portal overlaps either spot, closes the gun's
 * older portals and spawns both ends under a fresh pair number. The opened map, filled by spawn,
 * is what close, take and pair read and forget trims.
 */
package com.evrerio.gtnl.common.portalgun;

import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

public class PortalGunPairs {

    public static final PortalGunPairs OPENED = new PortalGunPairs();

    private static final double OVERLAP_MARGIN = 0.05;

    /**
     * A gun with no remembered portals has no key, since forget and take remove emptied lists.
     */
    private final Map<UUID, List<Opened>> opened = new Object2ObjectOpenHashMap<>();
    /**
     * Newest pending request number per gun; the map's default of 0 never matches, as numbering
     * starts at 1.
     */
    private final Object2IntOpenHashMap<UUID> waiting = new Object2IntOpenHashMap<>();
    private int lastPair;
    private int lastRequest;

    /**
     * Enough to look a portal up again: the dimension to fetch the world and the entity id within
     * it.
     */
    public record Opened(int dimension, int entityId, int pair) {}

    /**
     * failed runs when the destination world is unavailable now or when openLoaded later refuses;
     * it does not run when a newer request from the same gun supersedes this one.
     */
    public void open(World world, PortalGunPlacement source, PortalGunPlacement destination, int lifetime,
        UUID gunId, Runnable failed) {
        WorldServer target = MinecraftServer.func_71276_C()
            .func_71218_a(destination.dimension());
        if (target == null) {
            failed.run();
            return;
        }
        int request = request(gunId);
        // Floored coordinates shifted right by 4 give chunk coordinates; x = -0.5 floors to -1 and
        // lands in chunk -1.
        target.field_73059_b.loadChunk(
            MathHelper.func_76128_c(destination.x()) >> 4,
            MathHelper.func_76128_c(destination.z()) >> 4,
            () -> {
                // A newer open from the same gun replaces the waiting number, so this stale
                // callback claims nothing and returns.
                if (!claim(gunId, request)) return;
                if (!openLoaded(world, target, source, destination, lifetime, gunId)) failed.run();
            });
    }

    public int request(UUID gunId) {
        int request = ++lastRequest;
        waiting.put(gunId, request);
        return request;
    }

    public boolean claim(UUID gunId, int request) {
        // Removes the entry only when the stored number equals request, so only the newest request
        // is claimed, once.
        return waiting.remove(gunId, request);
    }

    private boolean openLoaded(World world, WorldServer target, PortalGunPlacement source, PortalGunPlacement destination,
        int lifetime, UUID gunId) {
        // The worlds may have been unloaded or replaced while the chunk loaded.
        if (DimensionManager.getWorld(source.dimension()) != world ||
            DimensionManager.getWorld(destination.dimension()) != target)
            return false;
        // Only other guns' portals that are not already closing block a spot; this gun's own are
        // closed below.
        if (blockedByOtherGun(world, source, gunId) ||
            blockedByOtherGun(target, destination, gunId))
            return false;
        // take empties the gun's list first; ends whose world is unloaded are dropped without
        // closing.
        for (Opened old : take(gunId))
            if (find(old) instanceof EntityPortalGunPortal portal) portal.close();
        int pair = ++lastPair;
        spawn(world, source, destination, lifetime, gunId, pair);
        // here and link are swapped so each end points at the other, both sharing one pair number.
        spawn(target, destination, source, lifetime, gunId, pair);
        return true;
    }

    public void spawn(World world, PortalGunPlacement here, PortalGunPlacement link, int lifetime, UUID gunId,
        int pair) {
        EntityPortalGunPortal portal = new EntityPortalGunPortal(world, here, link, lifetime, gunId, pair);
        // A portal the world refuses is never remembered.
        if (!world.func_72838_d(portal)) return;
        remember(gunId, new Opened(here.dimension(), portal.func_145782_y(), pair));
        world.func_72956_a(portal, "mob.endermen.portal", 0.8F, 0.6F);
    }

    public void close(UUID gunId, int pair) {
        for (Opened portal : pair(gunId, pair))
            if (find(portal) instanceof EntityPortalGunPortal partner && partner.pair() == pair) partner.close();
    }

    public void remember(UUID gunId, Opened portal) {
        opened.computeIfAbsent(gunId, id -> new ObjectArrayList<>())
            .add(portal);
    }

    public void forget(UUID gunId, int entityId) {
        List<Opened> list = opened.get(gunId);
        if (list == null) return;
        list.removeIf(portal -> portal.entityId() == entityId);
        if (list.isEmpty()) opened.remove(gunId);
    }

    public List<Opened> take(UUID gunId) {
        List<Opened> list = opened.remove(gunId);
        return list == null ? new ObjectArrayList<>() : list;
    }

    public List<Opened> pair(UUID gunId, int pair) {
        List<Opened> found = new ObjectArrayList<>();
        for (Opened portal : opened.getOrDefault(gunId, new ObjectArrayList<>()))
            if (portal.pair() == pair) found.add(portal);
        return found;
    }

    /**
     * Pending callbacks then fail to claim and do nothing; the counters keep counting.
     */
    public void clear() {
        opened.clear();
        waiting.clear();
    }

    private static boolean blockedByOtherGun(World world, PortalGunPlacement placement, UUID gunId) {
        // Grown by 0.05 on each side, so other guns' portals merely touching the spot also block
        // it.
        AxisAlignedBB box = PortalGunGeometry.bounds(placement)
            .func_72331_e(OVERLAP_MARGIN, OVERLAP_MARGIN, OVERLAP_MARGIN);
        for (Object found : world.func_72872_a(EntityPortalGunPortal.class, box))
            if (found instanceof EntityPortalGunPortal other && !other.closing() && !gunId.equals(other.gunId()))
                return true;
        return false;
    }

    /**
     * Null when the dimension's world is not loaded or holds no entity with that id.
     */
    private static Entity find(Opened opened) {
        WorldServer world = DimensionManager.getWorld(opened.dimension());
        return world == null ? null : world.func_73045_a(opened.entityId());
    }

}
