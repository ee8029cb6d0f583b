package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.IPathingGrid;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Places the entrances of automatically linked clusters once the controller grid is settled. */
public class AutomaticWirelessEntrances {

    public enum Status {
        READY,
        WAITING,
        SPLIT,
        UNAVAILABLE
    }

    /** Settled once booting has ended and no wireless repath is pending. */
    public static boolean isSettled(IPathingGrid path) {
        return path != null && !path.isNetworkBooting()
            && (!(path instanceof IWirelessPathingState state) || !state.gtnl$isRepathPending());
    }

    public static Status status(WirelessFrequency frequency) {
        IGridNode controller = WirelessFrequencies.controllerNode(frequency);
        if (controller == null) return WirelessFrequencies.split(frequency) ? Status.SPLIT : Status.UNAVAILABLE;
        if (controller.getGrid() == null || !isSettled(
            controller.getGrid()
                .getCache(IPathingGrid.class)))
            return Status.WAITING;
        return Status.READY;
    }

    /**
     * Places entrances in a cluster beside the occupied ones until its channel devices have one
     * entrance per ENTRANCE_CHANNELS of them, or the limit is reached: each goes near the need
     * farthest from every entrance placed so far.
     */
    static List<IGridNode> place(Set<IGridNode> members, Collection<IGridNode> occupied,
        Function<IGridNode, Iterable<IGridNode>> neighbours, int limit) {
        List<IGridNode> missing = new ObjectArrayList<>();
        for (IGridNode member : members)
            if (member.hasFlag(GridFlags.REQUIRE_CHANNEL) && !occupied.contains(member)) missing.add(member);
        if (missing.isEmpty() && occupied.isEmpty()) missing.addAll(members);
        int needed = Math.max(1, (WirelessClusterManager.channelDevices(members)
            + WirelessClusterManager.ENTRANCE_CHANNELS - 1) / WirelessClusterManager.ENTRANCE_CHANNELS);
        Comparator<IGridNode> order = Comparator.comparing(WirelessClusterManager::deviceAddress,
            WirelessChannelManager.Address.POSITION_ORDER);
        EntranceCandidates.Batch<IGridNode> batch = new EntranceCandidates.Batch<>(members, occupied, neighbours);
        List<IGridNode> placed = new ObjectArrayList<>();
        while (occupied.size() + placed.size() < needed && placed.size() < limit && !missing.isEmpty()) {
            IGridNode next = batch.select(missing, node -> WirelessClusterManager.deviceAddress(node) != null,
                node -> 0, node -> WirelessClusterManager.ENTRANCE_CHANNELS, order);
            if (next == null) break;
            batch.occupy(next);
            placed.add(next);
            missing = new ObjectArrayList<>(missing);
            missing.remove(next);
        }
        return placed;
    }
}
