/*
 * Reads a wireless link's target, its grid node and its cluster. Every other property is taken
 * from the cluster. ClusterView's record components provide those accessors directly, and its
 * cluster() returns the view itself.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Read-only view of a wireless link and the cluster it belongs to. */
public interface IWirelessLinkView {

    ClusterView cluster();

    WirelessChannelManager.Address target();

    IGridNode node();

    default Map<IGridNode, String> deviceNames() {
        return cluster().deviceNames();
    }

    default Set<IGridNode> members() {
        return cluster().members();
    }

    default boolean conflicted() {
        return cluster().conflicted();
    }

    default boolean paused() {
        return cluster().paused();
    }

    default String state() {
        return cluster().state();
    }

    default int entrances() {
        return cluster().entrances();
    }

    default WirelessNetworkStatistics statistics() {
        return cluster().statistics();
    }

    /**
     * Names that are empty, or that cleanName turns empty, are dropped; the set removes
     * duplicates.
     */
    default Set<String> names() {
        return deviceNames().values()
            .stream()
            .filter(name -> !name.isEmpty())
            .distinct()
            .map(WirelessLinkPersistence::cleanName)
            .filter(name -> !name.isEmpty())
            .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Sorts the names and joins at most four of them; for example, six names give "A / B / C / D …
     * (6)".
     */
    default String name() {
        Set<String> names = names();
        return names.stream()
            .sorted()
            .limit(4)
            .collect(Collectors.joining(" / ")) + (names.size() > 4 ? " … (" + names.size() + ")" : "");
    }

    /** Immutable snapshot of a cluster; the device names and members are copied on construction. */
    record ClusterView(WirelessChannelManager.Address target, IGridNode node, Map<IGridNode, String> deviceNames,
        boolean conflicted, boolean paused, String state, int entrances, WirelessNetworkStatistics statistics,
        Set<IGridNode> members) implements IWirelessLinkView {

        /**
         * The copies keep later changes to the caller's map or set out of the snapshot; Map.copyOf
         * and Set.copyOf throw on null keys, values or elements.
         */
        public ClusterView {
            deviceNames = Map.copyOf(deviceNames);
            members = Set.copyOf(members);
        }

        @Override
        public ClusterView cluster() {
            return this;
        }
    }

}
