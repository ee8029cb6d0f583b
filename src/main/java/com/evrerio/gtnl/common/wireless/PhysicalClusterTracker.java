package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Physically connected groups of nodes and the frequencies linked into each group.
 *
 * @param <N> node type
 * @param <F> frequency type
 */
public class PhysicalClusterTracker<N, F> {

    /** Replaced, never changed in place, so an unchanged list keeps its identity. */
    private List<Cluster<N, F>> clusters = List.of();
    private final Map<N, Cluster<N, F>> byNode = new Reference2ObjectOpenHashMap<>();

    /** Identity-keyed: two clusters with equal contents are still different clusters. */
    public static final class Cluster<N, F> {

        private final Collection<N> nodes;
        private final Collection<F> frequencies;

        Cluster(Collection<N> nodes, Collection<F> frequencies) {
            this.nodes = nodes;
            this.frequencies = frequencies;
        }

        public Collection<N> nodes() {
            return nodes;
        }

        public Collection<F> frequencies() {
            return frequencies;
        }
    }

    /** Thrown when a cluster grows beyond the scan limit; callers treat the view as stale. */
    public static class ScanLimitException extends RuntimeException {}

    public List<Cluster<N, F>> clusters() {
        return clusters;
    }

    public Cluster<N, F> clusterOf(N node) {
        return byNode.get(node);
    }

    /**
     * Takes the clusters of a new scan, each given as its nodes and frequencies. When every
     * cluster is the same as before, the old list and clusters are kept.
     */
    void update(List<Map.Entry<Collection<N>, Collection<F>>> scanned) {
        boolean same = scanned.size() == clusters.size();
        for (int i = 0; same && i < scanned.size(); i++) {
            Cluster<N, F> old = clusters.get(i);
            same = Set.copyOf(old.nodes).equals(Set.copyOf(scanned.get(i).getKey()))
                && Set.copyOf(old.frequencies).equals(Set.copyOf(scanned.get(i).getValue()));
        }
        if (same) return;
        List<Cluster<N, F>> next = new ObjectArrayList<>();
        byNode.clear();
        for (Map.Entry<Collection<N>, Collection<F>> entry : scanned) {
            Cluster<N, F> cluster = new Cluster<>(List.copyOf(entry.getKey()), List.copyOf(entry.getValue()));
            next.add(cluster);
            for (N node : cluster.nodes) byNode.put(node, cluster);
        }
        clusters = List.copyOf(next);
    }
}
