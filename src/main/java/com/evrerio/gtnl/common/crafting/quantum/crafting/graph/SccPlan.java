/*
 * Holds the amounts solved for one cyclic component: the total each node makes and, for ring plans
 * only, the share that the cycle feeds back into itself.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import it.unimi.dsi.fastutil.objects.Reference2LongOpenHashMap;

/**
 * The solved output of a cyclic component: what each node makes in total and, for rings, how much
 * of it the ring itself consumes.
 */
public class SccPlan {

    private final Reference2LongOpenHashMap<CraftingGraphNode> plannedOutput;
    private final Reference2LongOpenHashMap<CraftingGraphNode> takenByCycle;
    private final boolean ring;

    /**
     * A plain plan: takenByCycle starts empty, so it reads 0 for every node, and ring is false.
     */
    public SccPlan(Reference2LongOpenHashMap<CraftingGraphNode> plannedOutput) {
        this(plannedOutput, new Reference2LongOpenHashMap<>(), false);
    }

    private SccPlan(Reference2LongOpenHashMap<CraftingGraphNode> plannedOutput,
        Reference2LongOpenHashMap<CraftingGraphNode> takenByCycle, boolean ring) {
        this.plannedOutput = plannedOutput;
        this.takenByCycle = takenByCycle;
        this.ring = ring;
    }

    public static SccPlan ringPlan(Reference2LongOpenHashMap<CraftingGraphNode> plannedOutput,
        Reference2LongOpenHashMap<CraftingGraphNode> takenByCycle) {
        return new SccPlan(plannedOutput, takenByCycle, true);
    }

    public boolean ring() {
        return ring;
    }

    public long plannedOutput(CraftingGraphNode node) {
        // A node missing from the map reads the map's default return value, which is 0 unless the
        // caller set another.
        return plannedOutput.getLong(node);
    }

    public long takenByCycle(CraftingGraphNode node) {
        return takenByCycle.getLong(node);
    }
}
