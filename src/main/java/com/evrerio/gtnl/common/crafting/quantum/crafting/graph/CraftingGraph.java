package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayDeque;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The nodes reachable from a root request, in topological order (every consumer before its
 * producers), with their strongly connected components and the plans solved for cyclic ones.
 */
public class CraftingGraph {

    @Nullable
    private final CraftingGraphNode root;
    private final long cacheRevision;
    private final List<CraftingGraphNode> order;
    private final CraftingGraphTopology topology;
    private final Int2ObjectOpenHashMap<SccPlan> sccPlans = new Int2ObjectOpenHashMap<>();
    private boolean legacyFallback;

    /** @param cacheRevision id of the pattern cache revision the graph was built against */
    public CraftingGraph(@Nullable CraftingGraphNode root, long cacheRevision) {
        this.root = root;
        this.cacheRevision = cacheRevision;
        var nodes = new ObjectArrayList<CraftingGraphNode>();
        if (root != null) {
            var seen = new ReferenceOpenHashSet<CraftingGraphNode>();
            var queue = new ArrayDeque<CraftingGraphNode>();
            seen.add(root);
            queue.add(root);
            while (!queue.isEmpty()) {
                var node = queue.poll();
                nodes.add(node);
                for (var edge : node.getInputs()) {
                    var producer = edge.producer();
                    if (producer != null && seen.add(producer)) {
                        queue.add(producer);
                    }
                }
            }
        }
        this.topology = new CraftingGraphTopology(nodes);
        var sorted = new ObjectArrayList<CraftingGraphNode>(nodes.size());
        for (var component : topology.getComponents()) {
            sorted.addAll(component.nodes());
        }
        this.order = List.copyOf(sorted);
    }

    public List<CraftingGraphNode> getTopologicalOrder() {
        return order;
    }

    @Nullable
    public CraftingGraphNode getRootNode() {
        return root;
    }

    public CraftingGraphTopology getTopology() {
        return topology;
    }

    @Nullable
    public SccPlan getSccPlan(int componentId) {
        return sccPlans.get(componentId);
    }

    public void setSccPlan(int componentId, SccPlan plan) {
        sccPlans.put(componentId, plan);
    }

    /** Marks that some component could not be planned natively and needs the legacy path. */
    public void requireLegacyFallback() {
        legacyFallback = true;
    }

    public boolean needsLegacyFallback() {
        return legacyFallback;
    }

    public long cacheRevision() {
        return cacheRevision;
    }
}
