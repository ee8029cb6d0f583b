/*
 * Caches which wireless entrances target each grid node and each physical cluster known to one
 * tracker, so lookups avoid scanning every entrance. Both queries call refresh first, which checks
 * the manager's entrance list and the tracker's cluster list against the two lists used for the
 * last build. If either differs, both maps are cleared and rebuilt from the current entrances, and
 * each entrance is filed under its target node and that node's cluster.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;

/**
 * Finds the entrances touching a cluster or node without scanning all of them on every query.
 * The lookup maps are rebuilt only when the entrance or cluster list changes.
 */
public class WirelessEntranceIndex {

    private final PhysicalClusterTracker<IGridNode, WirelessFrequency> tracker;
    private final Map<PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency>,
        List<WirelessChannelManager.Entrance>> byCluster = new Reference2ObjectOpenHashMap<>();
    private final Map<IGridNode, List<WirelessChannelManager.Entrance>> byNode = new Reference2ObjectOpenHashMap<>();

    /** The sources the maps were derived from; any change forces a reset wherever it comes from. */
    private List<WirelessChannelManager.Entrance> entrances;
    private List<PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency>> clusters;

    WirelessEntranceIndex(PhysicalClusterTracker<IGridNode, WirelessFrequency> tracker) {
        this.tracker = tracker;
    }

    List<WirelessChannelManager.Entrance> forCluster(
        PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster) {
        refresh();
        // A cluster with no entrances gets a shared empty immutable list rather than null.
        return byCluster.getOrDefault(cluster, List.of());
    }

    List<WirelessChannelManager.Entrance> atNode(IGridNode node) {
        refresh();
        return byNode.getOrDefault(node, List.of());
    }

    private void refresh() {
        final List<WirelessChannelManager.Entrance> currentEntrances = WirelessChannelManager.entrances();
        final List<PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency>> currentClusters = tracker.clusters();
        // The check uses reference identity, so only a different list object triggers a rebuild.
        if (entrances == currentEntrances && clusters == currentClusters) {
            return;
        }
        byCluster.clear();
        byNode.clear();
        for (WirelessChannelManager.Entrance entrance : currentEntrances) {
            byNode.computeIfAbsent(entrance.targetNode(), k -> new ObjectArrayList<>())
                .add(entrance);
            // An entrance whose target node has no cluster stays in byNode but is left out of
            // byCluster.
            final var cluster = tracker.clusterOf(entrance.targetNode());
            if (cluster != null) {
                byCluster.computeIfAbsent(cluster, k -> new ObjectArrayList<>())
                    .add(entrance);
            }
        }
        // The cached lists become unmodifiable, so callers cannot change the index through a
        // returned list.
        byCluster.replaceAll((k, v) -> List.copyOf(v));
        byNode.replaceAll((k, v) -> List.copyOf(v));
        entrances = currentEntrances;
        clusters = currentClusters;
    }
}
