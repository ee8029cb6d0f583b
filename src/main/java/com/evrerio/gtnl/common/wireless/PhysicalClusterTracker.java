package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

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
}
