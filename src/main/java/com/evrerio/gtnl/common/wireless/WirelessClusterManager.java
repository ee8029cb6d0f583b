package com.evrerio.gtnl.common.wireless;

import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridNode;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tileentity.TileEntity;

/**
 * Groups the ME nodes that carry wireless links into physical clusters per frequency, and links,
 * pauses and names them. The topology is rebuilt lazily after an invalidation.
 */
public class WirelessClusterManager {

    private static final PhysicalMeTopology TOPOLOGY = new PhysicalMeTopology();
    private static boolean stale = true;

    /** One pending link change between a frequency and a target, prepared inside a read batch. */
    public interface PreparedLink {

        boolean linked();

        int connect() throws FailedConnection;

        boolean disconnect();

        boolean claim();

        List<WirelessChannelManager.Address> internalAddresses();
    }

    public record Summary(int clusters, int active, int conflicted, int waiting, boolean scanLimited) {}

    /** An entrance of a cluster; empty usedChannels when the channel use is not known. */
    public record EntranceUsage(WirelessChannelManager.Address target, OptionalInt usedChannels) {}

    public static void invalidateTopology() {
        stale = true;
    }

    public static void refreshIfStale() {
        if (!stale) return;
        throw new UnsupportedOperationException("not yet joined");
    }

    public static Collection<? extends IWirelessLinkView> links(WirelessFrequency frequency) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static WirelessChannelManager.Address deviceAddress(IGridNode node) {
        return TOPOLOGY.nodeAddress(node);
    }

    public static boolean isLinked(WirelessFrequency frequency, IGridNode node) {
        throw new UnsupportedOperationException("not yet joined");
    }

    /**
     * Whether the view still describes the current link of the frequency.
     *
     * @throws PhysicalClusterTracker.ScanLimitException when the cluster is too large to scan
     */
    public static boolean isCurrentLink(WirelessFrequency frequency, IWirelessLinkView view) {
        throw new UnsupportedOperationException("not yet joined");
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
        Set<WirelessChannelManager.Address> keys = new ObjectLinkedOpenHashSet<>();
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            for (WirelessChannelManager.Address address : memberAddresses(cluster)) {
                TileEntity tile = address.tile();
                if (!(tile instanceof IWirelessTileData data) || !data.gtnl$hasWirelessData()) continue;
                WirelessLinkData.Claim claim = WirelessLinkData
                    .claim(data.gtnl$wirelessData(), new WirelessLinkData.Slot(address.side(), false));
                if (claim == null) continue;
                for (WirelessFrequency claimed : claim.frequencies()) {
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
            if (address != null) addresses.add(address);
        }
        addresses.sort(WirelessChannelManager.Address.POSITION_ORDER);
        return addresses;
    }

    public static Iterable<EntranceUsage> entranceUsage(WirelessFrequency frequency,
        IWirelessLinkView.ClusterView cluster) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static PreparedLink prepareLink(WirelessFrequency frequency, WirelessChannelManager.Address target) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static boolean renameDevice(WirelessFrequency frequency, IWirelessLinkView link, IGridNode node,
        String name, Predicate<IGridNode> canBuild) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static void setPaused(WirelessFrequency frequency, IWirelessLinkView view, boolean paused) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static Summary summary(WirelessFrequency frequency) {
        throw new UnsupportedOperationException("not yet joined");
    }

    static void clear() {
        stale = true;
    }
}
