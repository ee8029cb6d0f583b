/*
 * Picks which member node of a graph should become the next entrance so that "missing" nodes get
 * served. Batch runs a breadth-first search from the occupied nodes to learn each member's
 * distance to its nearest entrance. select then tries the missing nodes farthest from any entrance
 * first. For each one it scores the eligible members within two steps by how many missing nodes
 * they would reach before an existing entrance does. occupy updates those distances in place, so a
 * single Batch can serve several selections in a row.
 */
package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class EntranceCandidates {

    /**
     * Candidates for a missing node are looked for only this many steps away from it.
     */
    private static final int NEED_RADIUS = 2;
    /**
     * The capture count follows paths at most this many steps out from a candidate.
     */
    private static final int CAPTURE_RADIUS = 6;

    /**
     * Builds a throwaway Batch, so the entrance distances are recomputed on every call; keep a
     * Batch and call occupy when several picks are made in sequence.
     */
    public static <N> N select(Set<N> members, Collection<N> missing, Collection<N> occupied,
        Function<N, Iterable<N>> neighbours, Predicate<N> eligible, ToIntFunction<N> rank,
        ToIntFunction<N> capacity, Comparator<N> order) {
        return new Batch<>(members, occupied, neighbours).select(missing, eligible, rank, capacity, order);
    }

    public static class Batch<N> {

        private final Set<N> members;
        private final Function<N, Iterable<N>> neighbours;
        /**
         * Members not reachable from any occupied node have no entry and are read as
         * Integer.MAX_VALUE; occupied nodes that are not members are ignored.
         */
        private final Reference2IntOpenHashMap<N> distanceFromEntrance;
        /**
         * The lookup set is rebuilt only when a different collection instance is passed, so
         * changes made to the same instance between calls are not seen.
         */
        private Collection<N> lastMissing;
        private Set<N> missingSet = Set.of();

        public Batch(Set<N> members, Collection<N> occupied, Function<N, Iterable<N>> neighbours) {
            this.members = members;
            this.neighbours = neighbours;
            this.distanceFromEntrance = EntranceCandidates
                .distances(members, occupied, neighbours, Integer.MAX_VALUE);
        }

        /**
         * Walks the missing nodes farthest from any entrance first and returns the eligible node near one of them
         * that captures the most missing nodes, or {@code null} when none is found.
         */
        public N select(Collection<N> missing, Predicate<N> eligible, ToIntFunction<N> rank,
            ToIntFunction<N> capacity, Comparator<N> order) {
            if (missing != lastMissing) {
                lastMissing = missing;
                missingSet = new ReferenceOpenHashSet<>();
                missingSet.addAll(missing);
            }
            List<N> needs = new ObjectArrayList<>(missing);
            // Unreachable missing nodes (MAX_VALUE) sort first; for example, a node 5 steps from
            // an entrance comes before one 2 steps away, and ties fall back to order.
            needs.sort(
                Comparator.comparingInt((N node) -> distanceFromEntrance.getOrDefault(node, Integer.MAX_VALUE))
                    .reversed()
                    .thenComparing(order));
            for (N need : needs) {
                // The need itself is in this map at distance 0, so it can be chosen when it is
                // eligible.
                Reference2IntOpenHashMap<N> local = EntranceCandidates
                    .distances(members, List.of(need), neighbours, NEED_RADIUS);
                // Caches each candidate's capture count so the comparator runs the search at most
                // once per candidate.
                Reference2IntOpenHashMap<N> captured = new Reference2IntOpenHashMap<>();
                // Negating the count makes min prefer the most captures, then lower rank, then
                // nearness to the need, then order; the first need with any eligible neighbour
                // decides the result, even when that candidate captures nothing.
                N best = local.keySet()
                    .stream()
                    .filter(eligible)
                    .min(
                        Comparator
                            .comparingInt(
                                (N node) -> -captured
                                    .computeIfAbsent(node, (N key) -> captured(key, capacity.applyAsInt(key))))
                            .thenComparingInt(rank)
                            .thenComparingInt(local::getInt)
                            .thenComparing(order))
                    .orElse(null);
                if (best != null) return best;
            }
            return null;
        }

        /**
         * Counts the missing nodes that the candidate would reach before any existing entrance does, stopping at
         * {@code limit}.
         */
        private int captured(N candidate, int limit) {
            Reference2IntOpenHashMap<N> seen = new Reference2IntOpenHashMap<>();
            ObjectArrayFIFOQueue<N> queue = new ObjectArrayFIFOQueue<>();
            seen.put(candidate, 0);
            queue.enqueue(candidate);
            int count = 0;
            while (!queue.isEmpty()) {
                N node = queue.dequeue();
                int distance = seen.getInt(node);
                // Nodes that an existing entrance reaches as soon as or sooner than the candidate
                // are neither counted nor expanded. A missing node 3 steps from an entrance and 2
                // from the candidate counts; at 3 and 3 it does not. A candidate that is already
                // an entrance scores 0.
                if (distance >= distanceFromEntrance.getOrDefault(node, Integer.MAX_VALUE)) continue;
                if (missingSet.contains(node)) {
                    count++;
                    // With a limit of zero or less, the first missing node found returns 1.
                    if (count >= limit) return count;
                }
                // Nodes at the radius are still counted but not expanded.
                if (distance >= CAPTURE_RADIUS) continue;
                for (N other : neighbours.apply(node)) {
                    if (members.contains(other) && !seen.containsKey(other)) {
                        seen.put(other, distance + 1);
                        queue.enqueue(other);
                    }
                }
            }
            return count;
        }

        /**
         * Lowers distances in place: the entrance drops to 0 and the new values spread outward.
         * Because every edge costs one step, the result matches a full recomputation. Non-members
         * and existing entrances are left alone.
         */
        public void occupy(N entrance) {
            if (!members.contains(entrance) || distanceFromEntrance.getOrDefault(entrance, Integer.MAX_VALUE) == 0)
                return;
            distanceFromEntrance.put(entrance, 0);
            ObjectArrayFIFOQueue<N> queue = new ObjectArrayFIFOQueue<>();
            queue.enqueue(entrance);
            while (!queue.isEmpty()) {
                N node = queue.dequeue();
                int next = distanceFromEntrance.getInt(node) + 1;
                for (N other : neighbours.apply(node)) {
                    if (!members.contains(other)) continue;
                    // The strict comparison stops the spread wherever a node already has an equal
                    // or smaller distance.
                    if (distanceFromEntrance.getOrDefault(other, Integer.MAX_VALUE) > next) {
                        distanceFromEntrance.put(other, next);
                        queue.enqueue(other);
                    }
                }
            }
        }

    }

    /**
     * Multi-source breadth-first search over members only; non-member and repeated seeds are
     * skipped, empty seeds give an empty map, and nodes at maxDistance are recorded but not
     * expanded.
     */
    private static <N> Reference2IntOpenHashMap<N> distances(Set<N> members, Collection<N> seeds,
        Function<N, Iterable<N>> neighbours, int maxDistance) {
        Reference2IntOpenHashMap<N> result = new Reference2IntOpenHashMap<>();
        ObjectArrayFIFOQueue<N> queue = new ObjectArrayFIFOQueue<>();
        for (N seed : seeds) {
            if (!members.contains(seed) || result.containsKey(seed)) continue;
            result.put(seed, 0);
            queue.enqueue(seed);
        }
        while (!queue.isEmpty()) {
            N node = queue.dequeue();
            int distance = result.getInt(node);
            if (distance >= maxDistance) continue;
            for (N other : neighbours.apply(node)) {
                if (members.contains(other) && !result.containsKey(other)) {
                    result.put(other, distance + 1);
                    queue.enqueue(other);
                }
            }
        }
        return result;
    }

}
