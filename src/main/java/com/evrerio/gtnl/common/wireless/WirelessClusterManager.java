/*
 * Keeps a cached picture of which AE2 grid nodes touch each other physically, which wireless
 * frequencies each group claims, and where each frequency enters it. invalidateTopology only sets
 * a flag; the queries that need clusters call refreshIfStale first, which reads the claims of
 * loaded tiles, groups nodes by breadth-first scan, and rebuilds the tracker, entrances and
 * per-frequency link views in that order. Changes go the other way: PreparedLink operations,
 * renameDevice and setPaused write claims or names to the tiles and then mark the cache stale. All
 * state is held in static fields shared by every caller.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.helpers.ICustomNameObject;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Groups the ME nodes that carry wireless links into physical clusters per frequency, and links,
 * pauses and names them. The topology is rebuilt lazily after an invalidation.
 */
public class WirelessClusterManager {

    /**
     * Resolves each node to its device address for every position lookup here, and is handed to
     * the watch after each rescan.
     */
    private static final PhysicalMeTopology TOPOLOGY = new PhysicalMeTopology();
    /** Nodes one physical scan visits at most; a larger cluster is cut there and marked. */
    static final int SCAN_LIMIT = 4096;
    /** Channels one entrance carries. */
    static final int ENTRANCE_CHANNELS = 32;
    /**
     * Kind given only to a claim that write creates on an empty slot; an existing claim keeps its
     * own kind.
     */
    private static final String KIND = "node";
    /**
     * Holds the clusters of the last rescan; update replaces them and clusterOf finds the cluster
     * of a node.
     */
    private static final PhysicalClusterTracker<IGridNode, WirelessFrequency> TRACKER = new PhysicalClusterTracker<>();
    /**
     * Built over TRACKER and asked, cluster by cluster, for its entrances in refreshIfStale and
     * entranceUsage.
     */
    private static final WirelessEntranceIndex ENTRANCES = new WirelessEntranceIndex(TRACKER);
    /**
     * Given the new clusters and the topology after each rescan; emptied by clear.
     */
    private static final WirelessTopologyWatch WATCH = new WirelessTopologyWatch();
    /** The links of each frequency as of the last scan. */
    private static final Map<WirelessFrequency, List<IWirelessLinkView.ClusterView>> LINKS = new Object2ObjectOpenHashMap<>();
    /** Clusters cut at SCAN_LIMIT in the last scan. */
    private static final Set<PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency>> LIMITED = new ReferenceOpenHashSet<>();
    /**
     * Starts true, so the first query builds the clusters.
     */
    private static boolean stale = true;

    /** One pending link change between a frequency and a target, prepared inside a read batch. */
    public interface PreparedLink {

        /**
         * True when a member of the cluster scanned at prepare time holds a claim of the
         * frequency.
         */
        boolean linked();

        /**
         * Refuses with FailedConnection or writes an entrance claim at the target; returns the
         * cluster's channel devices.
         */
        int connect() throws FailedConnection;

        /**
         * Removes the frequency from the claim of every member; true if any write changed data.
         */
        boolean disconnect();

        /**
         * Writes the same entrance claim as connect, without any of its checks.
         */
        boolean claim();

        List<WirelessChannelManager.Address> internalAddresses();
    }

    /**
     * Counts over the link views of one frequency; a conflicted view is counted only as
     * conflicted, never also as active or waiting.
     */
    public record Summary(int clusters, int active, int conflicted, int waiting, boolean scanLimited) {}

    /** An entrance of a cluster; empty usedChannels when the channel use is not known. */
    public record EntranceUsage(WirelessChannelManager.Address target, OptionalInt usedChannels) {}

    /**
     * Only marks the cache; the rescan waits for the next query that calls refreshIfStale.
     */
    public static void invalidateTopology() {
        stale = true;
    }

    /**
     * Rescans the clusters of every loaded tile that carries links, then derives the links of each
     * frequency and the entrances from them.
     */
    public static void refreshIfStale() {
        if (!stale) return;
        // Cleared before the rescan rather than after, so an invalidation raised while scanning
        // keeps the flag set for the next query.
        stale = false;
        // One claim per node; a later slot that resolves to the same node overwrites the earlier
        // one.
        Map<IGridNode, Claimed> claims = new Reference2ObjectOpenHashMap<>();
        // All tile reads share one batch, closed when the loop ends even if a read throws.
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            for (Integer dimension : DimensionManager.getStaticDimensionIDs()) {
                World world = DimensionManager.getWorld(dimension);
                // Dimensions whose world is not loaded are skipped, so only loaded tiles take
                // part.
                if (world == null) continue;
                // Loops over a copy, so the world's own tile list can change during the reads
                // without disturbing the loop.
                for (TileEntity tile : new ObjectArrayList<>(world.field_147482_g)) {
                    // Tiles without link data, or no longer the valid tile at their loaded
                    // position, are skipped.
                    if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()
                        || !WirelessLinkPersistence.loaded(tile)) continue;
                    for (Map.Entry<WirelessLinkData.Slot, WirelessLinkData.Claim> entry : WirelessLinkData
                        .read(data.gtnl$wirelessData())
                        .entrySet()) {
                        // The block position of the tile plus the side of the slot locates the
                        // node the claim belongs to.
                        WirelessChannelManager.Address address = new WirelessChannelManager.Address(
                            dimension,
                            tile.field_145851_c,
                            tile.field_145848_d,
                            tile.field_145849_e,
                            entry.getKey()
                                .side());
                        IGridNode node = address.node();
                        // A claim whose address resolves to no node is dropped.
                        if (node != null) claims.put(node, new Claimed(address, entry.getValue()));
                    }
                }
            }
        }
        // One entry per scanned cluster: its member nodes and its distinct frequencies.
        List<Map.Entry<Collection<IGridNode>, Collection<WirelessFrequency>>> scanned = new ObjectArrayList<>();
        Set<IGridNode> seen = new ReferenceOpenHashSet<>();
        // Member sets that reached SCAN_LIMIT; later matched to tracker clusters by set equality.
        Set<Set<IGridNode>> limited = new ObjectLinkedOpenHashSet<>();
        List<Claimed> ordered = new ObjectArrayList<>(claims.values());
        // Seeding in position order means the seed of each cluster, and where a cluster over
        // SCAN_LIMIT is cut, do not depend on hash order.
        ordered.sort((a, b) -> WirelessChannelManager.Address.POSITION_ORDER.compare(a.address, b.address));
        for (Claimed start : ordered) {
            IGridNode seed = start.address.node();
            // A node reached from an earlier seed starts no scan of its own; a claimed node beyond
            // a cut was not reached and does start one.
            if (seen.contains(seed)) continue;
            Set<IGridNode> members = scan(seed);
            seen.addAll(members);
            // The scan stops adding at exactly SCAN_LIMIT, so a cluster of exactly 4096 nodes is
            // marked as cut too.
            if (members.size() >= SCAN_LIMIT) limited.add(members);
            // Frequencies are kept once each by WirelessFrequencies.same, not equals; if two
            // members claim A and A' with same(A, A') true, only the first seen, A, is kept.
            Set<WirelessFrequency> frequencies = new ObjectLinkedOpenHashSet<>();
            for (IGridNode member : members) {
                Claimed claimed = claims.get(member);
                if (claimed == null) continue;
                for (WirelessFrequency frequency : claimed.claim.frequencies())
                    if (frequencies.stream()
                        .noneMatch(known -> WirelessFrequencies.same(known, frequency))) frequencies.add(frequency);
            }
            scanned.add(new AbstractMap.SimpleImmutableEntry<>(members, frequencies));
        }
        TRACKER.update(scanned);
        LIMITED.clear();
        // Tracker clusters are other objects than the scanned sets, so each is matched by an equal
        // copy of its node set.
        for (PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster : TRACKER.clusters())
            if (limited.contains(Set.copyOf(cluster.nodes()))) LIMITED.add(cluster);
        WATCH.update(TRACKER.clusters(), TOPOLOGY);

        // Entrances first, since the state of a link follows its entrances.
        List<WirelessChannelManager.Entrance> entrances = new ObjectArrayList<>();
        // Entrances counted so far per frequency, over all clusters, held under entranceLimit.
        Map<WirelessFrequency, Integer> perFrequency = new Object2ObjectOpenHashMap<>();
        for (PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster : TRACKER.clusters()) {
            // A cluster claiming none or several frequencies gets no entrances.
            if (cluster.frequencies()
                .size() != 1) continue;
            WirelessFrequency frequency = cluster.frequencies()
                .iterator()
                .next();
            // Without a loaded controller node for the frequency, no entrance is made.
            IGridNode source = WirelessFrequencies.controllerNode(frequency);
            if (source == null) continue;
            List<IGridNode> occupied = new ObjectArrayList<>();
            // Starts true and is AND-ed over every claim reached, so it stays true only if each of
            // them pauses the frequency, or if there are none.
            boolean paused = true;
            for (Claimed claimed : claimedIn(cluster, claims, frequency)) {
                paused &= claimed.claim.paused()
                    .contains(frequency);
                // A paused claim, or one not marked as an entrance, still counts toward paused but
                // adds no entrance.
                if (claimed.claim.paused()
                    .contains(frequency)
                    || !claimed.claim.entrances()
                        .contains(frequency))
                    continue;
                int count = perFrequency.getOrDefault(frequency, 0);
                // Only an unpaused entrance claim gets here, so paused is already false at the
                // break and the placement below runs with no room left.
                if (count >= WirelessChannelManager.entranceLimit()) break;
                perFrequency.put(frequency, count + 1);
                occupied.add(claimed.address.node());
                entrances.add(
                    new WirelessChannelManager.Entrance(
                        frequency,
                        claimed.address,
                        claimed.address.node(),
                        source));
            }
            // A fully paused cluster gets no automatic entrances.
            if (paused) continue;
            int count = perFrequency.getOrDefault(frequency, 0);
            // Asks for at most the room left; with a limit of 4 and two entrances already counted
            // for this frequency, 2 is passed.
            for (IGridNode placed : AutomaticWirelessEntrances.place(
                Set.copyOf(cluster.nodes()),
                occupied,
                WirelessClusterManager::neighbours,
                WirelessChannelManager.entranceLimit() - count)) {
                // Counting continues from the explicit entrances, so the two kinds share one
                // limit.
                perFrequency.put(frequency, ++count);
                entrances.add(new WirelessChannelManager.Entrance(frequency, deviceAddress(placed), placed, source));
            }
        }
        WirelessChannelManager.entrances(entrances);

        // Rebuilt from nothing on every rescan.
        LINKS.clear();
        boolean channels = WirelessChannelManager.channelsEnabled();
        for (PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster : TRACKER.clusters()) {
            Map<IGridNode, String> names = new Reference2ObjectOpenHashMap<>();
            for (IGridNode member : cluster.nodes()) {
                // Only nameable devices get an entry; one without a custom name maps to the empty
                // string.
                if (member.getMachine() instanceof ICustomNameObject named) names
                    .put(member, named.hasCustomName() && named.getCustomName() != null ? named.getCustomName() : "");
            }
            WirelessNetworkStatistics statistics = WirelessNetworkStatistics.measure(cluster.nodes(), channels);
            // The member snapshot that isCurrentLink later compares with the live cluster.
            Set<IGridNode> members = Set.copyOf(cluster.nodes());
            for (WirelessFrequency frequency : cluster.frequencies()) {
                List<Claimed> held = claimedIn(cluster, claims, frequency);
                // A frequency with no claim in this cluster gives no view.
                if (held.isEmpty()) continue;
                boolean paused = held.stream()
                    .allMatch(
                        claimed -> claimed.claim.paused()
                            .contains(frequency));
                List<WirelessChannelManager.Entrance> own = ENTRANCES.forCluster(cluster)
                    .stream()
                    .filter(entrance -> WirelessFrequencies.same(entrance.frequency(), frequency))
                    .toList();
                // Paused wins; active needs at least one entrance of the frequency and all of them
                // live; otherwise waiting, which is what a conflicted, unpaused cluster always
                // gets, since it has no entrances.
                String state = paused ? "paused"
                    : !own.isEmpty() && own.stream()
                        .allMatch(WirelessChannelManager.Entrance::isLive) ? "active" : "waiting";
                // The claim lowest in position order is the target of the view.
                Claimed target = held.get(0);
                // Keyed by the canonical frequency, the same key links looks up, so frequencies
                // that are the same share one list.
                LINKS.computeIfAbsent(WirelessFrequencies.canonical(frequency), ignored -> new ObjectArrayList<>())
                    .add(
                        new IWirelessLinkView.ClusterView(
                            target.address,
                            target.address.node(),
                            names,
                            cluster.frequencies()
                                .size() > 1,
                            paused,
                            state,
                            own.size(),
                            statistics,
                            members));
            }
        }
    }

    /** A claim found on a loaded tile, at the address of its node. */
    private record Claimed(WirelessChannelManager.Address address, WirelessLinkData.Claim claim) {}

    /** The claims of one frequency inside a cluster, in position order. */
    private static List<Claimed> claimedIn(PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster,
        Map<IGridNode, Claimed> claims, WirelessFrequency frequency) {
        // Keeps each node's claim that holds the frequency by WirelessFrequencies.same.
        List<Claimed> held = new ObjectArrayList<>();
        for (IGridNode node : cluster.nodes()) {
            Claimed claimed = claims.get(node);
            if (claimed != null && claimed.claim.frequencies()
                .stream()
                .anyMatch(claimedFrequency -> WirelessFrequencies.same(claimedFrequency, frequency))) held.add(claimed);
        }
        // Sorted so the first entry is the lowest position, which refreshIfStale uses as the
        // target.
        held.sort((a, b) -> WirelessChannelManager.Address.POSITION_ORDER.compare(a.address, b.address));
        return held;
    }

    /** The nodes physically joined to the seed, up to SCAN_LIMIT. */
    static Set<IGridNode> scan(IGridNode seed) {
        // Insertion order follows the breadth-first order of the scan.
        Set<IGridNode> members = new ReferenceLinkedOpenHashSet<>();
        ObjectArrayFIFOQueue<IGridNode> queue = new ObjectArrayFIFOQueue<>();
        members.add(seed);
        queue.enqueue(seed);
        // Both loops stop at SCAN_LIMIT, so the result never exceeds it; with 4090 members and 10
        // new neighbours, only 6 are added.
        while (!queue.isEmpty() && members.size() < SCAN_LIMIT) {
            for (IGridNode next : neighbours(queue.dequeue())) {
                if (members.size() >= SCAN_LIMIT) break;
                // add is false for a node already reached, so each node is queued at most once.
                if (members.add(next)) queue.enqueue(next);
            }
        }
        return members;
    }

    /** The other nodes of the node's block and the nodes of the six blocks around it. */
    private static Set<IGridNode> neighbours(IGridNode node) {
        Set<IGridNode> result = new ReferenceLinkedOpenHashSet<>();
        WirelessChannelManager.Address address = deviceAddress(node);
        // A node without an address has no neighbours, so the scan ends at it.
        if (address == null) return result;
        // The other nodes of the same block count as neighbours.
        blockNodes(address.tile(), result);
        // Each of the six adjacent blocks contributes all its nodes, whether or not its parts face
        // this block.
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            blockNodes(
                new WirelessChannelManager.Address(
                    address.dimension(),
                    address.x() + side.offsetX,
                    address.y() + side.offsetY,
                    address.z() + side.offsetZ,
                    ForgeDirection.UNKNOWN).tile(),
                result);
        }
        // The node itself was collected with its own block and is removed here.
        result.remove(node);
        return result;
    }

    private static void blockNodes(TileEntity tile, Set<IGridNode> into) {
        // A missing or invalidated tile contributes nothing.
        if (tile == null || tile.func_145837_r()) return;
        // values() includes UNKNOWN besides the six sides, so a part or node at UNKNOWN is
        // collected too.
        for (ForgeDirection side : ForgeDirection.values()) {
            IGridNode node;
            if (tile instanceof IPartHost host) {
                IPart part = host.getPart(side);
                node = part == null ? null : part.getGridNode();
            } else node = tile instanceof IGridHost host ? host.getGridNode(side) : null;
            // The set keeps one copy of a node that several sides return.
            if (node != null) into.add(node);
        }
    }

    public static Collection<? extends IWirelessLinkView> links(WirelessFrequency frequency) {
        refreshIfStale();
        // Copied, so the caller's view does not change when a later rescan rebuilds the lists; an
        // unknown frequency gives an empty list.
        return List.copyOf(LINKS.getOrDefault(WirelessFrequencies.canonical(frequency), List.of()));
    }

    public static WirelessChannelManager.Address deviceAddress(IGridNode node) {
        // Null when the node does not resolve; callers check for that.
        return TOPOLOGY.nodeAddress(node);
    }

    public static boolean isLinked(WirelessFrequency frequency, IGridNode node) {
        refreshIfStale();
        PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster = TRACKER.clusterOf(node);
        // True for any cluster carrying the frequency, a conflicted one included.
        return cluster != null && cluster.frequencies()
            .stream()
            .anyMatch(linked -> WirelessFrequencies.same(linked, frequency));
    }

    /**
     * Whether the view still describes the current link of the frequency.
     *
     * @throws PhysicalClusterTracker.ScanLimitException when the cluster is too large to scan
     */
    public static boolean isCurrentLink(WirelessFrequency frequency, IWirelessLinkView view) {
        refreshIfStale();
        PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster = TRACKER.clusterOf(view.node());
        // A cut cluster throws rather than answer.
        if (cluster != null && LIMITED.contains(cluster)) throw new PhysicalClusterTracker.ScanLimitException();
        // Current only if the cluster exists, the target's node is still the view's node, the
        // frequency is still linked there, and the members equal the snapshot exactly; one node
        // added or removed makes it false.
        return cluster != null && view.target()
            .node() == view.node() && isLinked(frequency, view.node())
            && Set.copyOf(cluster.nodes())
                .equals(view.members());
    }

    public static Collection<WirelessChannelManager.Address> highlight(IWirelessLinkView view) {
        return memberAddresses(view.cluster());
    }

    /**
     * The member positions that carry a claim of this frequency, in position order; cluster titles
     * are stored under them.
     */
    public static Set<WirelessChannelManager.Address> titleKeys(WirelessFrequency frequency,
        IWirelessLinkView.ClusterView cluster) {
        // Linked, so the keys keep the position order of memberAddresses.
        Set<WirelessChannelManager.Address> keys = new ObjectLinkedOpenHashSet<>();
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            for (WirelessChannelManager.Address address : memberAddresses(cluster)) {
                TileEntity tile = address.tile();
                if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()) continue;
                // Reads the one slot at the address's side with flag false, the slot write and
                // claimOf use as well.
                WirelessLinkData.Claim claim = WirelessLinkData
                    .claim(data.gtnl$wirelessData(), new WirelessLinkData.Slot(address.side(), false));
                if (claim == null) continue;
                for (WirelessFrequency claimed : claim.frequencies()) {
                    // One key per address, however many matching frequencies it holds.
                    if (WirelessFrequencies.same(claimed, frequency)) {
                        keys.add(address);
                        break;
                    }
                }
            }
        }
        return keys;
    }

    /** Addresses of every member that still resolves to a position, in position order. */
    public static Collection<WirelessChannelManager.Address> memberAddresses(IWirelessLinkView.ClusterView cluster) {
        List<WirelessChannelManager.Address> addresses = new ObjectArrayList<>();
        for (IGridNode node : cluster.members()) {
            WirelessChannelManager.Address address = deviceAddress(node);
            // Members that no longer resolve are left out.
            if (address != null) addresses.add(address);
        }
        addresses.sort(WirelessChannelManager.Address.POSITION_ORDER);
        return addresses;
    }

    /**
     * The cluster's entrances of this frequency. The channel devices of the cluster are shared out
     * over its live entrances, ENTRANCE_CHANNELS at most each; unknown when channels are off or
     * the entrance is not live.
     */
    public static Iterable<EntranceUsage> entranceUsage(WirelessFrequency frequency,
        IWirelessLinkView.ClusterView cluster) {
        refreshIfStale();
        PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> physical = TRACKER.clusterOf(cluster.node());
        List<EntranceUsage> usage = new ObjectArrayList<>();
        // A node outside every cluster gives no entrances.
        if (physical == null) return usage;
        // Shared out in the order the index returns entrances: 70 channel devices over three live
        // entrances give 32, 32 and 6, and a fourth gets 0.
        int remaining = channelDevices(physical.nodes());
        for (WirelessChannelManager.Entrance entrance : ENTRANCES.forCluster(physical)) {
            if (!WirelessFrequencies.same(entrance.frequency(), frequency)) continue;
            // Unknown usage takes nothing from the remaining devices.
            if (!WirelessChannelManager.channelsEnabled() || !entrance.isLive()) {
                usage.add(new EntranceUsage(entrance.target(), OptionalInt.empty()));
                continue;
            }
            int used = Math.min(remaining, ENTRANCE_CHANNELS);
            remaining -= used;
            usage.add(new EntranceUsage(entrance.target(), OptionalInt.of(used)));
        }
        return usage;
    }

    static int channelDevices(Collection<IGridNode> nodes) {
        int devices = 0;
        // Counts only nodes that require a channel.
        for (IGridNode node : nodes) if (node.hasFlag(GridFlags.REQUIRE_CHANNEL)) devices++;
        return devices;
    }

    /**
     * Reads the target's cluster as it is now. The change is made only by the returned
     * operation; each change drops the cached topology.
     */
    public static PreparedLink prepareLink(WirelessFrequency frequency, WirelessChannelManager.Address target) {
        IGridNode node = target.node();
        if (node == null) throw new IllegalArgumentException("No ME node at " + target);
        // The members are fixed here, without the cache; every operation of the returned object
        // acts on this snapshot.
        Set<IGridNode> members = scan(node);
        // Writes go to the node's device address; if it does not resolve, write throws
        // IllegalStateException.
        WirelessChannelManager.Address entrance = deviceAddress(node);
        return new PreparedLink() {

            @Override
            public boolean linked() {
                for (IGridNode member : members) {
                    WirelessLinkData.Claim claim = claimOf(deviceAddress(member));
                    if (claim != null && claim.frequencies()
                        .stream()
                        .anyMatch(claimed -> WirelessFrequencies.same(claimed, frequency))) return true;
                }
                return false;
            }

            @Override
            public int connect() throws FailedConnection {
                // Each check throws before anything is written, so a refused connect leaves the
                // claims as they were.
                if (WirelessFrequencies.controllerNode(frequency) == null)
                    throw new FailedConnection("The frequency's controller is not loaded");
                // A member holding any other frequency refuses, even if it also holds this one.
                for (IGridNode member : members) {
                    WirelessLinkData.Claim claim = claimOf(deviceAddress(member));
                    if (claim != null && claim.frequencies()
                        .stream()
                        .anyMatch(claimed -> !WirelessFrequencies.same(claimed, frequency)))
                        throw new FailedConnection("The cluster is linked to another frequency");
                }
                // The count is for the frequency as a whole, not for this cluster.
                if (WirelessChannelManager.entranceCount(frequency) >= WirelessChannelManager.entranceLimit())
                    throw new FailedConnection("The frequency has reached its entrance limit");
                write(entrance, frequency, true);
                invalidateTopology();
                // Counted over the snapshot taken at prepare time.
                return channelDevices(members);
            }

            @Override
            public boolean disconnect() {
                boolean changed = false;
                for (IGridNode member : members) {
                    WirelessChannelManager.Address address = deviceAddress(member);
                    TileEntity tile = address == null ? null : address.tile();
                    if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()) continue;
                    Map<WirelessLinkData.Slot, WirelessLinkData.Claim> claims = WirelessLinkData
                        .read(data.gtnl$wirelessData());
                    WirelessLinkData.Slot slot = new WirelessLinkData.Slot(address.side(), false);
                    WirelessLinkData.Claim claim = claims.get(slot);
                    if (claim == null) continue;
                    // Other frequencies stay; a claim left with none is removed from its slot.
                    Set<WirelessFrequency> left = new ObjectLinkedOpenHashSet<>(claim.frequencies());
                    left.removeIf(claimed -> WirelessFrequencies.same(claimed, frequency));
                    if (left.isEmpty()) claims.remove(slot);
                    else claims.put(slot, new WirelessLinkData.Claim(claim.kind(), left, claim.paused(), claim.entrances()));
                    changed |= WirelessLinkData.write(data.gtnl$wirelessData(), claims);
                }
                // Only an actual change drops the cached topology.
                if (changed) invalidateTopology();
                return changed;
            }

            @Override
            public boolean claim() {
                // No controller, conflict or limit check here, unlike connect.
                boolean changed = write(entrance, frequency, true);
                if (changed) invalidateTopology();
                return changed;
            }

            @Override
            public List<WirelessChannelManager.Address> internalAddresses() {
                List<WirelessChannelManager.Address> addresses = new ObjectArrayList<>();
                for (IGridNode member : members) {
                    WirelessChannelManager.Address address = deviceAddress(member);
                    if (address != null) addresses.add(address);
                }
                addresses.sort(WirelessChannelManager.Address.POSITION_ORDER);
                return addresses;
            }
        };
    }

    private static WirelessLinkData.Claim claimOf(WirelessChannelManager.Address address) {
        TileEntity tile = address == null ? null : address.tile();
        // Null when there is no address, tile or link data.
        if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()) return null;
        return WirelessLinkData.claim(data.gtnl$wirelessData(), new WirelessLinkData.Slot(address.side(), false));
    }

    /** Adds the frequency to the claim at the address, as an entrance when asked. */
    private static boolean write(WirelessChannelManager.Address address, WirelessFrequency frequency,
        boolean entrance) {
        TileEntity tile = address == null ? null : address.tile();
        // Only the interface is required here; hasWirelessData is not checked before the read.
        if (!(tile instanceof IWirelessTileData data)) throw new IllegalStateException("The target carries no data");
        Map<WirelessLinkData.Slot, WirelessLinkData.Claim> claims = WirelessLinkData.read(data.gtnl$wirelessData());
        WirelessLinkData.Slot slot = new WirelessLinkData.Slot(address.side(), false);
        WirelessLinkData.Claim claim = claims.get(slot);
        // Fresh sets, so the sets of the stored claim are not changed in place.
        Set<WirelessFrequency> frequencies = new ObjectLinkedOpenHashSet<>();
        Set<WirelessFrequency> paused = new ObjectLinkedOpenHashSet<>();
        Set<WirelessFrequency> entrances = new ObjectLinkedOpenHashSet<>();
        if (claim != null) {
            frequencies.addAll(claim.frequencies());
            paused.addAll(claim.paused());
            entrances.addAll(claim.entrances());
        }
        // Re-claiming keeps any paused mark, since paused is carried over as it was.
        frequencies.add(frequency);
        if (entrance) entrances.add(frequency);
        claims.put(slot, new WirelessLinkData.Claim(claim == null ? KIND : claim.kind(), frequencies, paused, entrances));
        // True only when the stored data changed.
        return WirelessLinkData.write(data.gtnl$wirelessData(), claims);
    }

    /**
     * Names the device of a member node. A view that is no longer current, or a device that cannot
     * carry a name, is stale; a node of the device the player may not build on refuses the rename.
     */
    public static boolean renameDevice(WirelessFrequency frequency, IWirelessLinkView link, IGridNode node,
        String name, Predicate<IGridNode> canBuild) {
        // isCurrentLink may throw ScanLimitException before these checks.
        if (!isCurrentLink(frequency, link) || !link.members()
            .contains(node) || !(node.getMachine() instanceof ICustomNameObject named))
            throw new IllegalStateException("The device is no longer linked");
        // A stale view throws even when the player may not build; a refusal on a current view
        // returns false.
        if (!canBuild.test(node)) return false;
        String clean = WirelessLinkPersistence.cleanName(name);
        // A name that cleans to empty, such as one of only spaces, clears the custom name.
        named.setCustomName(clean.isEmpty() ? null : clean);
        WirelessChannelManager.Address address = deviceAddress(node);
        TileEntity tile = address == null ? null : address.tile();
        // Only part hosts are marked for saving here.
        if (tile instanceof IPartHost host) host.markForSave();
        // Names are copied into the views at refresh, so the cache is dropped.
        invalidateTopology();
        return true;
    }

    /** Pauses or resumes every claim of the frequency in the view's cluster. */
    public static void setPaused(WirelessFrequency frequency, IWirelessLinkView view, boolean paused) {
        if (!isCurrentLink(frequency, view)) throw new IllegalStateException("The link is no longer current");
        boolean changed = false;
        for (IGridNode member : view.members()) {
            WirelessChannelManager.Address address = deviceAddress(member);
            TileEntity tile = address == null ? null : address.tile();
            if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()) continue;
            Map<WirelessLinkData.Slot, WirelessLinkData.Claim> claims = WirelessLinkData.read(data.gtnl$wirelessData());
            WirelessLinkData.Slot slot = new WirelessLinkData.Slot(address.side(), false);
            WirelessLinkData.Claim claim = claims.get(slot);
            if (claim == null) continue;
            // Only frequencies the claim holds are added or removed, in their stored form; a claim
            // without the frequency is written back unchanged.
            Set<WirelessFrequency> pausedSet = new ObjectLinkedOpenHashSet<>(claim.paused());
            for (WirelessFrequency claimed : claim.frequencies()) {
                if (!WirelessFrequencies.same(claimed, frequency)) continue;
                if (paused) pausedSet.add(claimed);
                else pausedSet.remove(claimed);
            }
            claims.put(slot, new WirelessLinkData.Claim(claim.kind(), claim.frequencies(), pausedSet, claim.entrances()));
            changed |= WirelessLinkData.write(data.gtnl$wirelessData(), claims);
        }
        // Only an actual change drops the cached topology.
        if (changed) invalidateTopology();
    }

    public static Summary summary(WirelessFrequency frequency) {
        refreshIfStale();
        int active = 0;
        int conflicted = 0;
        int waiting = 0;
        boolean limited = false;
        // One view per cluster claiming the frequency, so clusters counts views.
        Collection<? extends IWirelessLinkView> links = links(frequency);
        for (IWirelessLinkView link : links) {
            if (link.conflicted()) conflicted++;
            else if ("active".equals(link.state())) active++;
            else if ("waiting".equals(link.state())) waiting++;
            limited |= LIMITED.contains(TRACKER.clusterOf(link.node()));
        }
        return new Summary(links.size(), active, conflicted, waiting, limited);
    }

    static void clear() {
        // Marked stale with an empty tracker, so the next query rescans from nothing.
        stale = true;
        LINKS.clear();
        LIMITED.clear();
        TRACKER.update(List.of());
        WATCH.clear();
    }
}
