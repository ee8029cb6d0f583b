/*
 * Replays a solved crafting graph against a simulated inventory, walking the topological order
 * backwards so producers run before their consumers. External leaves are drawn from stock and any
 * shortfall is reported as missing. Other nodes consume their inputs and insert their outputs
 * scaled by craft count, with cut cycle edges drawing only their seed. The SccPlans stored by
 * demand propagation adjust the main output of ring and self-cycle nodes. Byte and crafting totals
 * are added to the inventory along the way.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculation;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.CraftingSimulationState;

import java.util.List;
import java.util.Objects;

/** Applies the planned graph amounts to the simulation inventory. */
public class GraphExecutor {

    private final CraftingCalculation calc;
    private final CraftingGraph graph;

    public GraphExecutor(CraftingCalculation calc, CraftingGraph graph) {
        this.calc = calc;
        this.graph = graph;
    }

    public void applyGraph(CraftingSimulationState inv) throws InterruptedException {
        List<CraftingGraphNode> order = this.graph.getTopologicalOrder();
        for (int orderIndex = order.size() - 1; orderIndex >= 0; orderIndex--) {
            var node = order.get(orderIndex);
            this.calc.handlePausing();

            // The leaf's demand is counted in bytes, and the root leaf is never taken from stock,
            // so all of its demand goes to missing.
            if (node.isExternalLeaf()) {
                boolean rootNode = node == this.graph.getRootNode();
                inv.addStackBytes(node.getWhat(), 1L, node.getDemandAmount());
                long extracted = rootNode ? 0L : inv.extract(node.getWhat(), node.getDemandAmount(), Actionable.MODULATE);
                long missingAmount = node.getDemandAmount() - extracted;
                if (missingAmount > 0) {
                    this.calc.addMissing(node.getWhat(), missingAmount);
                }
                continue;
            }

            // Nodes with no crafts still run when a cut edge carries a seed, as in the zero-net
            // self-cycle case.
            if (node.getCraftTimes() == 0 && !hasCycleSeed(node)) {
                continue;
            }

            this.applyNode(node, inv);
        }

        // The root check comes after the walk, so nodes are applied before a missing root is
        // detected.
        var registeredRoot = this.graph.getRootNode();
        if (registeredRoot == null) {
            throw new IllegalStateException("Graph has no root node");
        }
        if (!registeredRoot.isExternalLeaf() && registeredRoot.getCraftTimes() >= 0) {
            inv.addStackBytes(registeredRoot.getWhat(), registeredRoot.getDemandAmount(), 1L);
        }
    }

    private static boolean hasCycleSeed(CraftingGraphNode node) {
        for (var edge : node.getInputs()) {
            if (edge.cycleCut() && edge.seedDemand() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inputs are consumed first, then outputs inserted, then crafts and bytes counted. For cut
     * edges only the seed is drawn, and a non-ring seed short of stock is crafted first through
     * craftGraphSeed. Ring nodes record a seed only when it fell short.
     */
    private void applyNode(CraftingGraphNode node, CraftingSimulationState inv) throws InterruptedException {
        long multiplier = node.getCraftTimes();
        var pattern = node.getPattern();

        if (node.isEmitter()) {
            this.applyEmitter(node, inv, multiplier, node == this.graph.getRootNode());
            return;
        }

        var sccPlan = this.graph.getTopology()
            .isCyclic(node) ? this.graph.getSccPlan(this.graph.getTopology().getComponentId(node)) : null;
        boolean ringNode = sccPlan != null && sccPlan.ring();
        CraftingGraphEdge cycleCut = null;

        for (var edge : node.getInputs()) {
            if (cycleCut == null && edge.cycleCut()) {
                cycleCut = edge;
            }
            // Cut edges draw only their seed, not amount × crafts; a zero seed needs nothing and
            // is skipped.
            long inputAmount = edge.cycleCut() ? edge.seedDemand()
                : KeyAmounts.multiply(edge.inputKey(), edge.amountPerCraft(), multiplier);
            if (!edge.cycleCut()) {
                inv.addStackBytes(edge.inputKey(), edge.amountPerCraft(), multiplier);
            }
            if (edge.cycleCut() && inputAmount == 0) {
                continue;
            }
            long resident = edge.cycleCut() ? inv.extract(edge.inputKey(), inputAmount, Actionable.SIMULATE) : 0L;
            if (edge.cycleCut() && !ringNode && resident < inputAmount) {
                this.calc.craftGraphSeed(edge.inputKey(), inputAmount - resident, pattern, inv);
            }
            long inputProvided = inv.extract(edge.inputKey(), inputAmount, Actionable.MODULATE);
            // A substitutable pattern makes up a shortfall from the stored variants of its input.
            if (!edge.cycleCut() && inputProvided < inputAmount && pattern.canSubstitute()) {
                inputProvided += this.calc.drawVariants(pattern, edge.inputKey(), inputAmount - inputProvided, inv);
            }
            long fallbackMissing = inputAmount - inputProvided;

            if (edge.cycleCut()) {
                inv.addStackBytes(edge.inputKey(), inputProvided, 1L);
                edge.recordSeedResult(inputProvided, fallbackMissing);
                if (ringNode) {
                    if (fallbackMissing > 0) {
                        this.calc.recordGraphRecursiveSeed(
                            node.getWhat(),
                            edge.inputKey(),
                            inputAmount,
                            inputProvided,
                            fallbackMissing,
                            0L);
                    }
                } else {
                    this.calc.recordGraphRecursiveSeed(
                        node.getWhat(),
                        edge.inputKey(),
                        inputAmount,
                        inputProvided,
                        fallbackMissing,
                        edge.reserveDemand());
                }
            } else if (fallbackMissing > 0) {
                this.calc.addMissing(edge.inputKey(), fallbackMissing);
            }
        }

        for (var output : node.getOutputs()) {
            long outputAmount = KeyAmounts.multiply(output.what(), output.amount(), multiplier);
            // Ring output is reduced by what the ring consumes itself. A self-cycle instead
            // inserts its planned total, e.g. 5 crafts of 3 with 1 consumed each give 10, plus the
            // 1 seed returned, for 11.
            if (ringNode && output.what()
                .equals(node.getWhat())) {
                outputAmount = Math.max(
                    0L,
                    outputAmount - Objects.requireNonNull(sccPlan)
                        .takenByCycle(node));
            } else if (cycleCut != null && output.what()
                .equals(node.getWhat())
                && sccPlan != null) {
                // A self-cycle inserts the output planned for its component.
                outputAmount = sccPlan.plannedOutput(node);
            }
            inv.insert(output.what(), outputAmount, Actionable.MODULATE);
        }
        inv.addCrafting(pattern, multiplier);
        inv.addBytes(multiplier);

        // The root's surplus is measured from gross output, outputPerCraft × crafts, not from the
        // planned amount.
        if ((ringNode || cycleCut != null) && node == this.graph.getRootNode()) {
            long actualOutput = KeyAmounts.multiply(node.getWhat(), node.getOutputPerCraft(), multiplier);
            this.calc.addGraphIntermediateFinalOutput(Math.max(0L, actualOutput - node.getDemandAmount()));
        }
    }

    /**
     * Stock is used first except for the root, and the rest is emitted; the full amount is
     * inserted back only when something consumes this node.
     */
    private void applyEmitter(CraftingGraphNode node, CraftingSimulationState inv, long multiplier, boolean rootNode) {
        long fromInventory = rootNode ? 0L : inv.extract(node.getWhat(), multiplier, Actionable.MODULATE);
        long missing = multiplier - fromInventory;
        if (missing > 0) {
            inv.emitItems(node.getWhat(), missing);
        }
        if (!node.getParents()
            .isEmpty()) {
            inv.insert(node.getWhat(), multiplier, Actionable.MODULATE);
        }
    }
}
