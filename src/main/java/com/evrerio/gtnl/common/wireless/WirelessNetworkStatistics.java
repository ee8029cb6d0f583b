/*
 * Summarizes a collection of grid nodes for display: measure walks the nodes once, counting only
 * channel-requiring devices, and combines each device's channelsStable result into one flag.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.IPathingGrid;

import java.util.Collection;
import java.util.Comparator;

/**
 * nodes counts every node given, devices only channel-requiring ones, so nodes can exceed devices.
 */
public record WirelessNetworkStatistics(int nodes, int devices, int online, int missing, boolean stable) {

    // Stable networks with missing channels come first, then by online device count, highest first.
    public static final Comparator<WirelessNetworkStatistics> DISPLAY_ORDER = Comparator
        .comparingInt((WirelessNetworkStatistics stats) -> stats.stable() && stats.missing() > 0 ? 0 : 1)
        .thenComparing(Comparator.comparingInt(WirelessNetworkStatistics::online).reversed());

    public static WirelessNetworkStatistics measure(Collection<IGridNode> nodes, boolean channelsEnabled) {
        int devices = 0;
        int online = 0;
        int missing = 0;
        boolean stable = true;

        for (IGridNode node : nodes) {
            if (!node.hasFlag(GridFlags.REQUIRE_CHANNEL)) {
                continue;
            }

            devices++;
            if (node.isActive()) {
                online++;
            }
            // With channels disabled, missing stays 0.
            if (channelsEnabled && !node.meetsChannelRequirements()) {
                missing++;
            }
            // One unstable device makes the result unstable, while an empty collection stays
            // stable.
            stable &= channelsStable(node);
        }

        return new WirelessNetworkStatistics(nodes.size(), devices, online, missing, stable);
    }

    // Channels count as stable once the grid has finished booting and no wireless repath is pending.
    static boolean channelsStable(IGridNode node) {
        if (node == null || node.getGrid() == null) {
            return false;
        }

        IPathingGrid path = node.getGrid()
            .getCache(IPathingGrid.class);
        return path != null && !path.isNetworkBooting()
            && (!(path instanceof IWirelessPathingState state) || !state.gtnl$isRepathPending());
    }
}
