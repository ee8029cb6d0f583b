/*
 * Carries wireless links across a copy and paste of a tile. capture reads a tile's
 * single-frequency claims per side into CopiedLink records, rotate re-maps their sides, and pasted
 * queues one Pending per matching side on the server. tick drains that shared FIFO queue: it drops
 * entries whose pasted tile is gone and claims at most CLAIMS_PER_TICK frequency per tick through
 * WirelessOperations.claim. The queue, the per-block WAITING index and the per-player counts are
 * static state that enqueue adds to and finish removes from together, so every Pending must leave
 * through finish; clear resets all of it.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.PartItemStack;

import com.evrerio.gtnl.common.wireless.WirelessChannelManager.Address;
import com.evrerio.gtnl.common.wireless.WirelessLinkData.Claim;
import com.evrerio.gtnl.common.wireless.WirelessLinkData.Slot;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceLinkedOpenHashSet;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessCopiedLinks {

    /**
     * Ticks a pending link may wait for a grid node or a ready claim, counted from its first check
     * outside a construction site.
     */
    public static final int READY_TICKS = 200;
    /**
     * Global and per-player caps on queued links (65536 and 4096); enqueue refuses past either
     * one.
     */
    public static final int MAX_PENDING = 1 << 16;
    public static final int MAX_PENDING_PER_PLAYER = 1 << 12;
    /**
     * Claim attempts allowed per tick across the whole queue; keep spends it from claimBudget.
     */
    public static final int CLAIMS_PER_TICK = 1;
    /**
     * Upper bound on queue entries examined in one tick; tick also caps it at the queue size, so a
     * requeued entry is not seen twice in the same tick.
     */
    public static final int SCANS_PER_TICK = 1 << 11;

    /**
     * A copied side: the frequency plus the identity of the part that held it, so a paste only
     * re-links an equivalent part. A null partType means the tile itself, not a part, held the
     * link.
     */
    public record CopiedLink(WirelessFrequency source, Class<? extends IPart> partType, Item partItem, int partDamage) {

        /**
         * Returns null when the part's wrench stack has no item, which makes the caller skip that
         * side.
         */
        static CopiedLink capture(WirelessFrequency source, IPart part) {
            if (part == null) return new CopiedLink(source, null, null, 0);
            ItemStack stack = part.getItemStack(PartItemStack.Wrench);
            if (stack == null || stack.func_77973_b() == null) return null;
            return new CopiedLink(source, part.getClass(), stack.func_77973_b(), stack.func_77960_j());
        }

        /**
         * A part-less link matches only an empty side; otherwise class, item and damage must all
         * equal the captured ones.
         */
        boolean matches(IPart part) {
            if (partType == null) return part == null;
            if (part == null || part.getClass() != partType) return false;
            ItemStack stack = part.getItemStack(PartItemStack.Wrench);
            return stack != null && stack.func_77973_b() == partItem && stack.func_77960_j() == partDamage;
        }
    }

    /**
     * One queued paste of one side. The tile and part are held weakly, so a removed block does not
     * stay in memory; stillPasted then fails and the entry is dropped.
     */
    private static class Pending {

        public final UUID player;
        public final Address position;
        public final WeakReference<TileEntity> tile;
        public final WeakReference<IPart> part;
        public final WirelessFrequency source;
        /**
         * Long.MAX_VALUE means the expiry countdown has not started yet; keep sets it on the first
         * check outside a construction site.
         */
        public long expires = Long.MAX_VALUE;
        /**
         * Set by finish. Entries already finished through a group may still sit in QUEUE, and tick
         * skips them by this flag.
         */
        public boolean done;

        Pending(UUID player, Address position, TileEntity tile, IPart part, WirelessFrequency source) {
            this.player = player;
            this.position = position;
            this.tile = new WeakReference<>(tile);
            this.part = part == null ? null : new WeakReference<>(part);
            this.source = source;
        }

        // True while the pasted tile (and part, if any) is still the one at the recorded position.
        boolean stillPasted(TileEntity current) {
            TileEntity pasted = tile.get();
            // Identity comparison: a replaced or invalidated tile at the same spot does not count
            // as the pasted one.
            if (pasted == null || current != pasted || pasted.func_145837_r()) return false;
            World world = pasted.func_145831_w();
            // Rejects client worlds and worlds that are no longer the loaded world for the
            // recorded dimension.
            if (world == null || world.field_72995_K
                || world != DimensionManager.getWorld(position.dimension()))
                return false;
            if (world.field_73011_w.field_76574_g != position.dimension() || pasted.field_145851_c != position.x()
                || pasted.field_145848_d != position.y()
                || pasted.field_145849_e != position.z()) return false;
            // For a part, the same part instance must still occupy the recorded side.
            if (part == null) return true;
            IPart original = part.get();
            return original != null && pasted instanceof IPartHost host
                && host.getPart(position.side()) == original;
        }

        /**
         * A tile-level entry applies to any node of its block; a part entry only to the node on
         * its own side.
         */
        boolean targets(Address node) {
            return part == null || position.side() == node.side();
        }
    }

    /**
     * Returns null for client tiles, tiles without wireless data, or when no side yields a link;
     * otherwise an immutable side-to-link map.
     */
    public static Map<ForgeDirection, CopiedLink> capture(TileEntity tile) {
        if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()
            || tile.func_145831_w() == null
            || tile.func_145831_w().field_72995_K) return null;

        Map<ForgeDirection, WirelessFrequency> frequencies = frequencies(
            WirelessLinkData.read(data.gtnl$wirelessData()));
        if (frequencies == null) return null;

        Map<ForgeDirection, CopiedLink> links = new EnumMap<>(ForgeDirection.class);
        frequencies.forEach((side, source) -> {
            IPart part = null;
            // On a part host only sides that hold a part are copied, so a null-type link comes
            // only from a tile that is not a part host.
            if (tile instanceof IPartHost host) {
                part = host.getPart(side);
                if (part == null) return;
            }

            CopiedLink link = CopiedLink.capture(source, part);
            if (link != null) links.put(side, link);
        });

        // Map.copyOf gives an immutable map; EnumMap above only builds it.
        return links.isEmpty() ? null : Map.copyOf(links);
    }

    /**
     * Keeps internal slots claimed on exactly one frequency. For example, a slot on two
     * frequencies or an external slot is left out. Each kept frequency goes through
     * WirelessFrequencies.upgrade. Returns null when nothing remains.
     */
    static Map<ForgeDirection, WirelessFrequency> frequencies(Map<Slot, Claim> claims) {
        Map<ForgeDirection, WirelessFrequency> links = new EnumMap<>(ForgeDirection.class);

        for (Map.Entry<Slot, Claim> entry : claims.entrySet()) {
            Set<WirelessFrequency> frequencies = entry.getValue()
                .frequencies();
            if (entry.getKey()
                .external() || frequencies.size() != 1) continue;
            links.put(
                entry.getKey()
                    .side(),
                WirelessFrequencies.upgrade(
                    frequencies.iterator()
                        .next()));
        }

        return links.isEmpty() ? null : Map.copyOf(links);
    }

    /**
     * UNKNOWN is kept as is because it names no direction to rotate. Two sides rotating onto the
     * same side collapse to one entry, the last one put.
     */
    public static <T> Map<ForgeDirection, T> rotate(Map<ForgeDirection, T> links, UnaryOperator<ForgeDirection> rotation) {
        if (links == null) return null;

        Map<ForgeDirection, T> rotated = new EnumMap<>(ForgeDirection.class);
        links.forEach(
            (side, source) -> rotated
                .put(side == ForgeDirection.UNKNOWN ? side : rotation.apply(side), source));
        return Map.copyOf(rotated);
    }

    /**
     * Server-side only, and never for fake players. Each side is queued only if the pasted part
     * matches the copied one.
     */
    public static void pasted(EntityPlayer player, TileEntity tile, Map<ForgeDirection, CopiedLink> links) {
        if (links == null || player == null || player instanceof FakePlayer
            || tile == null
            || tile.func_145831_w() == null
            || tile.func_145831_w().field_72995_K) return;

        int dimension = tile.func_145831_w().field_73011_w.field_76574_g;
        for (Map.Entry<ForgeDirection, CopiedLink> link : links.entrySet()) {
            IPart part = null;
            if (tile instanceof IPartHost host) {
                part = host.getPart(link.getKey());
                if (part == null) continue;
            }
            if (!link.getValue()
                .matches(part)) continue;

            Address position = new Address(
                dimension,
                tile.field_145851_c,
                tile.field_145848_d,
                tile.field_145849_e,
                link.getKey());
            // When a cap is hit the player is told once and the remaining sides are not queued;
            // sides already queued stay.
            if (!enqueue(
                player.func_110124_au(),
                position,
                tile,
                part,
                link.getValue()
                    .source())) {
                WirelessAutoConnect.notice(player, "copy_busy");
                return;
            }
        }
    }

    static boolean enqueue(UUID player, Address position, TileEntity tile, IPart part, WirelessFrequency source) {
        // PLAYER_WAITING returns 0 for an absent player, so a new player passes the per-player
        // check.
        if (waiting >= MAX_PENDING || PLAYER_WAITING.getInt(player) >= MAX_PENDING_PER_PLAYER) return false;

        Pending pending = new Pending(player, position, tile, part, source);
        QUEUE.enqueue(pending);
        // WAITING is keyed by block, not side, so every side of one block shares a list that
        // waitingAt scans.
        WAITING.computeIfAbsent(block(position), ignored -> new ObjectArrayList<>())
            .add(pending);
        waiting++;
        PLAYER_WAITING.addTo(player, 1);
        return true;
    }

    static int waiting() {
        return waiting;
    }

    /**
     * True when every still-valid pending link at the given nodes wants the same frequency as
     * source; an empty set agrees.
     */
    static boolean clusterAgrees(WirelessFrequency source, List<Address> nodes) {
        return agree(source, waitingAt(nodes));
    }

    private static List<Pending> waitingAt(List<Address> nodes) {
        // Reference set: several nodes of one block return the same list, and each Pending must be
        // counted once, in first-seen order.
        ReferenceLinkedOpenHashSet<Pending> set = new ReferenceLinkedOpenHashSet<>();
        for (Address node : nodes) {
            List<Pending> here = WAITING.get(block(node));
            if (here == null) continue;

            TileEntity current = node.tile();
            for (Pending pending : here) if (pending.targets(node) && pending.stillPasted(current)) set.add(pending);
        }
        return new ObjectArrayList<>(set);
    }

    private static boolean agree(WirelessFrequency source, List<Pending> group) {
        for (Pending other : group) if (!WirelessFrequencies.same(other.source, source)) return false;
        return true;
    }

    /**
     * ticks advances even with an empty queue, so expiry times stay on one clock.
     */
    static void tick() {
        ticks++;
        if (QUEUE.isEmpty()) return;

        Map<UUID, EntityPlayer> players = onlinePlayers();
        claimBudget = CLAIMS_PER_TICK;
        for (int scans = Math.min(QUEUE.size(), SCANS_PER_TICK); scans > 0; scans--) {
            Pending pending = QUEUE.dequeue();
            // Entries finished as part of another entry's group are dropped here without a second
            // finish.
            if (pending.done) continue;

            if (keep(pending, players.get(pending.player))) QUEUE.enqueue(pending);
            else finish(pending);
        }
    }

    // Returns true while the pending link should stay queued.
    private static boolean keep(Pending pending, EntityPlayer player) {
        Address position = pending.position;
        if (WirelessConstructionSites.contains(position)) return true;
        // Example: first ready check at tick 1000 sets expires to 1200, and keep returns true
        // while ticks ≤ 1200 and the node is missing or the claim keeps waiting.
        if (pending.expires == Long.MAX_VALUE) pending.expires = ticks + READY_TICKS;

        World world = DimensionManager.getWorld(position.dimension());
        // The chunk must be loaded before the tile is read; an offline owner also drops the entry.
        if (player == null || world == null
            || !world.func_72899_e(position.x(), position.y(), position.z())
            || !pending.stillPasted(world.func_147438_o(position.x(), position.y(), position.z()))) return false;

        // A tile-level entry claims through the first side of its block that has a grid node.
        Address target = pending.part == null ? target(position) : position;
        IGridNode node = target == null ? null : target.node();
        // No node or no grid yet: wait until expiry, then drop silently.
        if (node == null || node.getGrid() == null) return ticks <= pending.expires;

        // Already on the wanted frequency, so nothing is left to do.
        if (WirelessClusterManager.isLinked(pending.source, node)) return false;
        // Budget spent this tick: stay queued and retry next tick without using the expiry check.
        if (claimBudget <= 0) return true;
        claimBudget--;

        List<Pending> group = new ObjectArrayList<>();
        WirelessOperations.Result result;
        try {
            // The callback collects every waiting entry at the cluster's nodes into group and lets
            // the claim proceed only if all of them want the same frequency.
            result = WirelessOperations.claim(player, pending.source, target, nodes -> {
                group.addAll(waitingAt(nodes));
                return agree(pending.source, group);
            });
        } catch (IllegalArgumentException | IllegalStateException failure) {
            WirelessAutoConnect.notice(player, "copy_failed");
            return false;
        }

        // Every branch except an unexpired WAITING ends in return false, so tick finishes this
        // entry.
        switch (result) {
            case WAITING -> {
                if (ticks <= pending.expires) return true;
                WirelessAutoConnect.notice(player, "copy_unavailable");
            }

            case CONFLICT -> {
                WirelessAutoConnect.notice(player, "copy_conflict");
                // The whole group is finished, including entries of other players, because they
                // all disagree on the cluster.
                group.forEach(WirelessCopiedLinks::finish);
            }

            case CARD_REQUIRED -> {
                WirelessAutoConnect.notice(player, "copy_card_required");
                // Only this player's entries are dropped; other players' entries in the group stay
                // queued.
                group.stream()
                    .filter(other -> other.player.equals(pending.player))
                    .forEach(WirelessCopiedLinks::finish);
            }

            case APPLIED -> WirelessAutoConnect.hint(player, "copy_linked");
            case DENIED -> WirelessAutoConnect.notice(player, "denied");
            case UNAVAILABLE -> WirelessAutoConnect.notice(player, "copy_unavailable");

            default -> {}
        }
        return false;
    }

    private static void finish(Pending pending) {
        // finish runs once per entry; a repeat call changes no counter.
        if (pending.done) return;
        pending.done = true;
        waiting--;
        // addTo returns the old count, so an old count of 1 means it is now zero and the key is
        // removed.
        if (PLAYER_WAITING.addTo(pending.player, -1) == 1) PLAYER_WAITING.removeInt(pending.player);

        Address block = block(pending.position);
        List<Pending> here = WAITING.get(block);
        if (here == null) return;
        here.remove(pending);
        if (here.isEmpty()) WAITING.remove(block);
    }

    // Side-independent key for all pending links at one block.
    private static Address block(Address address) {
        return new Address(address.dimension(), address.x(), address.y(), address.z(), ForgeDirection.UNKNOWN);
    }

    /**
     * Scans the sides in ForgeDirection order and returns the first with a grid node, or null if
     * none has one.
     */
    private static Address target(Address position) {
        for (ForgeDirection side : ForgeDirection.values()) {
            Address address = new Address(position.dimension(), position.x(), position.y(), position.z(), side);
            if (address.node() != null) return address;
        }
        return null;
    }

    private static Map<UUID, EntityPlayer> onlinePlayers() {
        Map<UUID, EntityPlayer> players = new Object2ObjectOpenHashMap<>();
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return players;
        // Builds a UUID lookup from the server's player list so keep can find each entry's owner
        // without a scan per entry.
        for (Object object : server.func_71203_ab().field_72404_b) {
            EntityPlayer player = (EntityPlayer) object;
            players.put(player.func_110124_au(), player);
        }
        return players;
    }

    /**
     * Resets the shared state. ticks restarts at zero, so expiry times set before the reset are no
     * longer comparable.
     */
    static void clear() {
        QUEUE.clear();
        WAITING.clear();
        PLAYER_WAITING.clear();
        waiting = 0;
        claimBudget = 0;
        ticks = 0;
    }

    /**
     * FIFO of all unfinished entries. Finished entries may remain until dequeued.
     */
    private static final ObjectArrayFIFOQueue<Pending> QUEUE = new ObjectArrayFIFOQueue<>();
    /**
     * Block key to the entries pasted at that block, kept in step with QUEUE by enqueue and
     * finish.
     */
    private static final Map<Address, List<Pending>> WAITING = new Object2ObjectOpenHashMap<>();
    private static final Object2IntOpenHashMap<UUID> PLAYER_WAITING = new Object2IntOpenHashMap<>();
    /**
     * Count of unfinished entries, checked against MAX_PENDING.
     */
    private static int waiting;
    private static int claimBudget;
    private static long ticks;

}
