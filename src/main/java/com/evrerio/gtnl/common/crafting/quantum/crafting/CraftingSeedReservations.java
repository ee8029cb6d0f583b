/*
 * Computes, for a set of crafting patterns, how much of each material must stay in storage so that
 * cyclic crafting chains keep a seed to restart from. The constructor builds a graph of patterns
 * and materials, splits it into strongly connected components with components, and records each
 * pattern's in-cycle input needs as claims grouped by material. reserved then answers lookups
 * lazily against the live remaining-crafts function, and protect wraps a consumer's inventory so
 * that extraction leaves the reserved amount behind.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.ToLongFunction;

import xyz.wagyourtail.jvmdg.j21.stub.java_base.J_L_Math;

/**
 * Seed-material reservations for crafting cycles.
 * <p>
 * Cycles are the strongly connected components of the job's dependency graph. Materials that a pattern consumes
 * from inside its own component are claimed as seeds, and consumers outside that component may not extract the
 * claimed amount.
 */
public final class CraftingSeedReservations {
    /**
     * One pattern's need for a seed material; amount is the input per craft, raised for a
     * single-pattern cycle to cover all remaining crafts.
     */
    private record Claim(IPatternDetails pattern, long amount) {}

    /**
     * All claims on one material; every claimant shares one component, because each claim requires
     * the material node itself to sit in the claimant's component.
     */
    private static final class Seed {
        final int component;
        final ObjectArrayList<Claim> claims = new ObjectArrayList<>();
        /**
         * Index of the first claim not yet found exhausted; it only moves forward, so a pattern
         * skipped once is never reconsidered.
         */
        int first;

        Seed(int component) {
            this.component = component;
        }
    }

    /**
     * Component of each pattern that made at least one claim; any other pattern reads the default
     * -1, which matches no seed.
     */
    private final Object2IntOpenHashMap<IPatternDetails> components = new Object2IntOpenHashMap<>();
    /** Claims of each seed are sorted by amount, descending. */
    private final Object2ObjectOpenHashMap<AEKey, Seed> seeds = new Object2ObjectOpenHashMap<>();
    /**
     * Crafts still to run per pattern, queried live, so reservations shrink as the job progresses.
     */
    private final ToLongFunction<IPatternDetails> remaining;
    /** Patterns that form a cycle on their own. */
    private final ObjectOpenHashSet<IPatternDetails> singlePatternCycles = new ObjectOpenHashSet<>();

    public CraftingSeedReservations(Collection<IPatternDetails> patterns, ToLongFunction<IPatternDetails> remaining) {
        this.remaining = remaining;
        // The -1 default is what makes reserved treat patterns without claims as outside every
        // cycle.
        this.components.defaultReturnValue(-1);

        // Patterns with no crafts left are left out of the graph and can neither claim nor close a
        // cycle.
        var active = new ObjectArrayList<IPatternDetails>();
        for (var pattern : patterns) {
            if (remaining.applyAsLong(pattern) > 0) {
                active.add(pattern);
            }
        }

        // Dependency graph: pattern -> possible input material -> producing pattern.
        var edges = new ObjectArrayList<IntArrayList>();
        for (int i = 0; i < active.size(); i++) {
            edges.add(new IntArrayList());
        }
        // Pattern nodes take indices 0 to active.size()-1; each material node is appended after
        // them on first sight.
        var materials = new Object2IntOpenHashMap<AEKey>();
        materials.defaultReturnValue(-1);
        var returns = new ObjectArrayList<KeyCounter>(active.size());
        for (int i = 0; i < active.size(); i++) {
            var pattern = active.get(i);
            for (var output : pattern.getOutputs()) {
                edges.get(material(materials, edges, output.what())).add(i);
            }
            // Containers left over by the inputs count as produced by the pattern
            var returned = returnedInputs(pattern);
            returns.add(returned);
            for (var extract : returned.keySet()) {
                edges.get(material(materials, edges, extract)).add(i);
            }
            for (var input : pattern.getInputs()) {
                for (var possible : input.possibleInputs()) {
                    edges.get(i).add(material(materials, edges, possible.what()));
                }
            }
        }

        // Pattern and material nodes share one numbering, so members is sized for every possible
        // component index while counting only pattern nodes.
        int[] component = components(edges);
        var members = new int[edges.size()];
        for (int i = 0; i < active.size(); i++) {
            members[component[i]]++;
        }
        for (int i = 0; i < active.size(); i++) {
            var pattern = active.get(i);
            var claims = KeyCounter.checked();
            for (var input : pattern.getInputs()) {
                for (var possible : input.possibleInputs()) {
                    // The material node always exists here, since every possible input was
                    // registered while building the edges.
                    int producer = materials.getInt(possible.what());
                    // A material in the same component as this pattern can be made, directly or
                    // indirectly, from the pattern's own output, so it is needed as a seed.
                    if (component[i] == component[producer]) {
                        claims.add(possible.what(), KeyAmounts.multiply(
                                possible.what(),
                                possible.amount(),
                                input.getMultiplier()));
                    }
                }
            }
            if (claims.isEmpty()) {
                continue;
            }
            components.put(pattern, component[i]);
            // The component holds this pattern plus material nodes only. Example: claim 2 of a
            // material, 1 made back per craft, 5 crafts left: loss 1, claim becomes 2 + 1 × 4 = 6.
            if (members[component[i]] == 1) {
                singlePatternCycles.add(pattern);
                // A self-feeding pattern also claims what each further craft consumes beyond its own returns.
                var returned = KeyCounter.checked();
                for (var output : pattern.getOutputs()) {
                    returned.add(output.what(), output.amount());
                }
                returned.addAll(returns.get(i));
                for (var entry : claims) {
                    long loss = Math.max(0, entry.getLongValue() - returned.get(entry.getKey()));
                    entry.setValue(KeyAmounts.add(
                            entry.getKey(),
                            entry.getLongValue(),
                            KeyAmounts.multiply(
                                    entry.getKey(),
                                    loss,
                                    remaining.applyAsLong(pattern) - 1)));
                }
            }
            // Copied to an effectively final local so the lambda below can capture it.
            int component0 = component[i];
            claims.forEach((material, amount) -> seeds
                    .computeIfAbsent(material, $ -> new Seed(component0))
                    .claims.add(new Claim(pattern, amount)));
        }
        // Descending order lets reserved return the first live claim as the largest.
        for (var seed : seeds.values()) {
            seed.claims.sort(Comparator.comparingLong(Claim::amount).reversed());
        }
    }

    /** Containers left over by the pattern's inputs, per craft. */
    private static KeyCounter returnedInputs(IPatternDetails pattern) {
        // Each alternative input's leftover container is counted once per unit of the input's
        // multiplier.
        var result = KeyCounter.checked();
        for (var input : pattern.getInputs()) {
            for (var possible : input.possibleInputs()) {
                var remaining = input.getRemainingKey(possible.what());
                if (remaining != null) {
                    result.add(remaining, input.getMultiplier());
                }
            }
        }
        return result;
    }

    private static int material(Object2IntOpenHashMap<AEKey> materials, ObjectArrayList<IntArrayList> edges,
            AEKey key) {
        // Returns the node index for key, creating an empty adjacency list for a new material so
        // that node indices and edges stay aligned.
        int material = materials.getInt(key);
        if (material < 0) {
            material = edges.size();
            materials.put(key, material);
            edges.add(new IntArrayList());
        }
        return material;
    }

    /** Iterative Tarjan: strongly connected components of the graph. */
    public static int[] components(ObjectArrayList<IntArrayList> edges) {
        // Uses explicit stacks instead of recursion, so deep dependency chains cannot overflow the
        // call stack; components are numbered in the order their roots finish.
        int n = edges.size();
        int[] index = new int[n];
        int[] low = new int[n];
        int[] component = new int[n];
        // Per-node cursor to the next outgoing edge to visit, standing in for a recursive call's
        // loop position.
        int[] edge = new int[n];
        Arrays.fill(index, -1);
        Arrays.fill(component, -1);

        // path mirrors the recursive call chain, while stack holds visited nodes not yet assigned
        // a component.
        var path = new IntArrayList();
        var stack = new IntArrayList();
        int nextIndex = 0;
        int nextComponent = 0;
        for (int root = 0; root < n; root++) {
            if (index[root] >= 0) {
                continue;
            }
            path.add(root);
            stack.add(root);
            index[root] = low[root] = nextIndex++;
            while (!path.isEmpty()) {
                int node = path.getInt(path.size() - 1);
                var out = edges.get(node);
                // Visits one outgoing edge per iteration, then loops back so a newly pushed child
                // is processed first, like a recursive call.
                if (edge[node] < out.size()) {
                    int next = out.getInt(edge[node]++);
                    if (index[next] < 0) {
                        path.add(next);
                        stack.add(next);
                        index[next] = low[next] = nextIndex++;
                    } else if (component[next] < 0) {
                        low[node] = Math.min(low[node], index[next]);
                    }
                    continue;
                }
                // All edges of node are done, so it returns to its parent and hands its low value
                // up, as a recursive return would.
                path.removeInt(path.size() - 1);
                if (!path.isEmpty()) {
                    int parent = path.getInt(path.size() - 1);
                    low[parent] = Math.min(low[parent], low[node]);
                }
                // No edge from node's subtree reached an earlier open node, so node roots a
                // component made of everything above it on the stack.
                if (low[node] == index[node]) {
                    int member;
                    do {
                        member = stack.removeInt(stack.size() - 1);
                        component[member] = nextComponent;
                    } while (member != node);
                    nextComponent++;
                }
            }
        }
        return component;
    }

    /**
     * The amount of the material held back from a consumer outside the material's cycle: the largest claim
     * of a pattern that still has crafts left.
     */
    public long reserved(IPatternDetails consumer, AEKey key) {
        var seed = seeds.get(key);
        // A consumer inside the material's cycle is one of the claimants, so nothing is held back
        // from it.
        if (seed == null || components.getInt(consumer) == seed.component) {
            return 0;
        }
        // Claims of patterns that ran out of crafts are skipped permanently, which keeps repeated
        // lookups cheap.
        while (seed.first < seed.claims.size()) {
            var claim = seed.claims.get(seed.first);
            if (remaining.applyAsLong(claim.pattern) > 0) {
                return claim.amount;
            }
            seed.first++;
        }
        return 0;
    }

    boolean hasCycles() {
        return !seeds.isEmpty();
    }

    boolean hasMultiPatternCycles() {
        // singlePatternCycles is a subset of the claiming patterns in components, so any surplus
        // is a claimant in a cycle spanning several patterns.
        return components.size() > singlePatternCycles.size();
    }

    boolean isSinglePatternCycle(IPatternDetails pattern) {
        return singlePatternCycles.contains(pattern);
    }

    /** Wraps the inventory so that the consumer cannot extract reserved seed materials. */
    public ICraftingInventory protect(IPatternDetails consumer, ICraftingInventory inventory) {
        // With no seeds nothing is ever reserved, so the inventory is returned unwrapped.
        if (seeds.isEmpty()) {
            return inventory;
        }
        return new ICraftingInventory() {
            @Override
            public void insert(AEKey what, long amount, Actionable mode) {
                inventory.insert(what, amount, mode);
            }

            @Override
            public long extract(AEKey what, long amount, Actionable mode) {
                long reserved = CraftingSeedReservations.this.reserved(consumer, what);
                if (reserved > 0) {
                    // Simulates taking everything to learn how much is actually stored.
                    long available = inventory.extract(what, Long.MAX_VALUE, Actionable.SIMULATE);
                    // Allows only the stock above the reservation, capped at the request. Example:
                    // 10 stored, 6 reserved, 8 requested gives 4; 5 stored gives 0.
                    amount = J_L_Math.clamp(available - reserved, 0, amount);
                }
                return inventory.extract(what, amount, mode);
            }

            @Override
            public java.lang.Iterable<AEKey> findFuzzyTemplates(AEKey input) {
                return inventory.findFuzzyTemplates(input);
            }
        };
    }
}
