/*
 * Turns the demand on the root of a crafting graph into a craft count for every node, then writes
 * per-component plans onto the graph. propagate walks the graph's topological order. Acyclic nodes
 * take their demand from stock and round up to whole crafts. Each strongly connected component is
 * solved once, when its first node is reached. solveCyclicComponent handles single-node
 * self-cycles itself, sends multi-node rings through ringEdges, solveRing and fillRingRuns, and
 * hands any other shape to the legacy fallback. The solved crafts then push demand onto producers
 * outside the component.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import appeng.api.config.Actionable;

import com.gtnllib.utils.LongMath;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculation;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.CraftingSimulationState;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2LongOpenHashMap;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Propagates demand, with owned SCC handling for graph-native rings. */
public class DemandPropagation {

    /**
     * Cap on fixed-point rounds in fillRingRuns; a ring that has not settled by then is handed to
     * the legacy fallback.
     */
    private static final int MAX_RING_ROUNDS = 100000;

    private final CraftingCalculation calculation;

    public DemandPropagation(CraftingCalculation calculation) {
        this.calculation = calculation;
    }

    /**
     * A node's crafts are fixed when it is visited and only then pushed to its producers, so the
     * order must list every consumer before the nodes that produce its inputs.
     */
    public void propagate(CraftingGraph graph, @Nullable CraftingSimulationState inventory)
        throws InterruptedException {
        var order = graph.getTopologicalOrder();
        var topology = graph.getTopology();
        // Ids of components already solved; only the first member reached triggers the solve, and
        // later members just read the craft counts it stored.
        var currentComponent = new IntOpenHashSet();

        for (var node : order) {
            this.calculation.handlePausing();

            long crafts;
            if (topology.isCyclic(node)) {
                int componentId = topology.getComponentId(node);
                if (!currentComponent.add(componentId)) {
                    crafts = node.getCraftTimes();
                } else {
                    var component = topology.getComponents()
                        .get(componentId);
                    solveCyclicComponent(graph, topology, component, inventory);
                    crafts = node.getCraftTimes();
                }
            } else {
                long demand = node.getDemandAmount();
                // Root, emitter and external-leaf nodes are not served from stock here; the
                // MODULATE extraction removes the stock so later nodes cannot claim it again.
                if (inventory != null && node != graph.getRootNode()
                    && !node.isEmitter()
                    && !node.isExternalLeaf()) {
                    long extracted = inventory.extract(node.getWhat(), demand, Actionable.MODULATE);
                    demand = Math.max(0, demand - extracted);
                }
                // For example, a demand of 10 with 4 per craft gives 3 crafts, and a fully stocked
                // node gives 0.
                crafts = divideCeil(demand, node.getOutputPerCraft());
                node.setCraftTimes(crafts);
            }

            // Edges inside the node's own component are skipped because the component solver
            // already accounts for them; cut edges and inputs with no producer carry no demand at
            // all.
            boolean producerInComponent = topology.isCyclic(node);
            for (var edge : node.getInputs()) {
                if (edge.cycleCut() || edge.producer() == null) {
                    continue;
                }
                if (producerInComponent && topology.getComponentId(edge.producer()) == topology.getComponentId(node)) {
                    continue;
                }
                edge.producer()
                    .addDemandAmount(KeyAmounts.multiply(edge.inputKey(), crafts, edge.amountPerCraft()));
            }
        }
    }

    /**
     * Stores craft counts, cut seeds and an SccPlan for one component. A single node is solved
     * natively only when it has a pattern, is not a local unit, and has exactly one in-component
     * input, which must consume its own output. Every other shape, or a ring that solveRing
     * rejects, falls back to the legacy path with zero crafts.
     */
    private void solveCyclicComponent(CraftingGraph graph, CraftingGraphTopology topology,
        CraftingGraphTopology.Component component, @Nullable CraftingSimulationState inventory)
        throws InterruptedException {
        if (component.nodes()
            .size() != 1) {
            var ring = ringEdges(topology, component);
            if (ring == null || !solveRing(graph, component, ring, inventory)) {
                markLocalComponent(graph, component);
            }
            return;
        }

        var node = component.nodes()
            .get(0);
        var pattern = node.getPattern();
        if (pattern == null || node.isLocalUnit()) {
            markLocalComponent(graph, component);
            return;
        }

        CraftingGraphEdge self = null;
        for (var edge : node.getInputs()) {
            if (edge.producer() == null || topology.getComponentId(edge.producer()) != component.id()) {
                continue;
            }
            if (self != null || !edge.inputKey()
                .equals(node.getWhat())) {
                markLocalComponent(graph, component);
                return;
            }
            self = edge;
        }
        if (self == null) {
            markLocalComponent(graph, component);
            return;
        }

        long originalDemand = Math.max(0, node.getDemandAmount());
        long demand = originalDemand;
        // Measured before the MODULATE extraction below, so this is the whole stock, including the
        // part about to be taken for demand.
        long available = inventory == null ? 0
            : inventory.extract(node.getWhat(), Long.MAX_VALUE, Actionable.SIMULATE);
        if (inventory != null && node != graph.getRootNode()) {
            long fromStock = inventory.extract(node.getWhat(), demand, Actionable.MODULATE);
            demand = Math.max(0, demand - fromStock);
        }

        // Net gain of one craft once its own input is paid for, e.g. 3 out and 1 in gives 2.
        long directNet = LongMath.saturatedSubtract(node.getOutputPerCraft(), self.amountPerCraft());
        long expandedNet = this.calculation.getExpandedPatternNetOutput(pattern, node.getWhat());
        var batch = this.calculation.getRecursivePatternBatch(pattern, node.getWhat());
        // Stock covered everything: no crafts, a zero seed, and the one-craft net kept as the
        // reserve.
        if (demand == 0) {
            node.setCraftTimes(0L);
            self.markCycleCut(0L);
            self.setReserveDemand(Math.max(0L, directNet));
            graph.setSccPlan(component.id(), nativePlan(node, 0L));
            return;
        }
        // No positive net on any expansion, so nothing is crafted and the whole original demand
        // becomes the seed (zero for the root).
        if (expandedNet <= 0 && !this.calculation.hasPositiveRecursiveNet(pattern)) {
            node.setCraftTimes(0L);
            long seed = node == graph.getRootNode() ? 0L : originalDemand;
            self.markCycleCut(seed);
            self.setReserveDemand(seed == 0 ? 0 : Math.max(1L, self.amountPerCraft()));
            graph.setSccPlan(component.id(), nativePlan(node, seed));
            return;
        }
        if (expandedNet != directNet || batch.rootTimes() != 1 || batch.netOutput() != directNet) {
            // Composite nested patterns are kept on the local fallback path.
            markLocalComponent(graph, component);
            return;
        }

        // Example, non-root: 3 out, 1 self-input, demand 10, no stock. The seed is min(10, 1) = 1,
        // all of it provided, so local demand is 9. That gives ceil(9 / 2) = 5 crafts and a
        // planned output of 1 + 5 × 2 = 11.
        long requiredSeed = self.amountPerCraft();
        boolean rootNode = node == graph.getRootNode();
        // The root always requests a full seed; otherwise the seed is capped by the recursive demand.
        long requiredNewSeed = rootNode ? requiredSeed : Math.min(originalDemand, requiredSeed);
        long providedSeed = Math.max(0L, requiredNewSeed - available);
        long localDemand = rootNode ? demand : Math.max(0L, demand - providedSeed);
        long crafts = divideCeil(localDemand, directNet);
        long plannedOutput = KeyAmounts.add(
            node.getWhat(),
            requiredNewSeed,
            KeyAmounts.multiply(node.getWhat(), crafts, directNet));
        node.setCraftTimes(crafts);
        self.markCycleCut(requiredNewSeed);
        self.setReserveDemand(directNet);
        graph.setSccPlan(component.id(), nativePlan(node, plannedOutput));
    }

    /**
     * Returns one ordered native edge per ring node, or null when the component is not a simple ring
     * that produces more than it consumes. The caller then falls back to the legacy path.
     */
    public static CraftingGraphEdge @Nullable [] ringEdges(CraftingGraphTopology topology,
        CraftingGraphTopology.Component component) {
        // Each node must be a native pattern with positive output and exactly one in-component
        // input, with a positive amount and a key equal to its producer's output. The products use
        // BigInteger so long rings cannot overflow; two nodes each making 2 from 1 give 4 > 1 and
        // pass.
        var nodes = component.nodes();
        if (nodes.size() < 2) {
            return null;
        }
        var ring = new CraftingGraphEdge[nodes.size()];
        var product = BigInteger.ONE;
        var consumed = BigInteger.ONE;
        for (int i = 0; i < nodes.size(); i++) {
            var node = nodes.get(i);
            if (node.getKind() != CraftingGraphNode.Kind.NATIVE_PATTERN || node.getOutputPerCraft() <= 0) {
                return null;
            }
            for (var edge : node.getInputs()) {
                var producer = edge.producer();
                if (producer == null || topology.getComponentId(producer) != component.id()) {
                    continue;
                }
                if (ring[i] != null
                    || edge.amountPerCraft() <= 0
                    || !edge.inputKey()
                        .equals(producer.getWhat())) {
                    return null;
                }
                ring[i] = edge;
            }
            if (ring[i] == null) {
                return null;
            }
            product = product.multiply(BigInteger.valueOf(node.getOutputPerCraft()));
            consumed = consumed.multiply(BigInteger.valueOf(ring[i].amountPerCraft()));
        }
        // Only rings with a net gain over one full turn are accepted.
        return product.compareTo(consumed) > 0 ? ring : null;
    }

    /**
     * Solves a ring's crafts by fixed point, seeding it once if no node can start from stock. Only
     * backward edges are cut, and the plan records what each producer loses to the ring. Returns
     * false when the iteration does not settle, sending the component to the legacy fallback.
     */
    private boolean solveRing(CraftingGraph graph, CraftingGraphTopology.Component component, CraftingGraphEdge[] ring,
        @Nullable CraftingSimulationState inventory) throws InterruptedException {
        var nodes = component.nodes();
        int size = nodes.size();
        var position = new Reference2IntOpenHashMap<CraftingGraphNode>(size);
        for (int i = 0; i < size; i++) {
            position.put(nodes.get(i), i);
        }
        // consumerOf[p] is the index of the node whose ring edge draws on node p.
        int[] consumerOf = new int[size];
        for (int consumer = 0; consumer < size; consumer++) {
            int producer = position.getInt(ring[consumer].producer());
            consumerOf[producer] = consumer;
        }

        long retainedCrafts = this.calculation.getRecursiveIngredientReserveAmount();
        long[] demand = new long[size];
        long[] stock = new long[size];
        long[] retainedInput = new long[size];
        for (int i = 0; i < size; i++) {
            var node = nodes.get(i);
            demand[i] = Math.max(0L, node.getDemandAmount());
            if (inventory != null) {
                // SIMULATE leaves the stock in place; the ring only reads it to size runs and
                // seeds.
                stock[i] = inventory.extract(node.getWhat(), Long.MAX_VALUE, Actionable.SIMULATE);
                // Keep stock for the reserved number of crafts of this node's consumer, capped by the stock.
                long reserve = LongMath.saturatedMultiply(retainedCrafts, ring[consumerOf[i]].amountPerCraft());
                retainedInput[i] = Math.min(stock[i], reserve);
            }
        }

        var root = graph.getRootNode();
        var seedInput = new long[size];
        var craftTimes = new long[size];
        if (!fillRingRuns(nodes, ring, consumerOf, root, demand, stock, seedInput, retainedInput, craftTimes)) {
            return false;
        }
        // Crafts are needed but no producer holds enough for one craft of its consumer, so the
        // ring could never begin without a seed.
        if (hasRuns(craftTimes) && !canStart(ring, consumerOf, stock)) {
            // Seed the exact deficit of the first backward ring edge only.
            for (int consumer = 0; consumer < size; consumer++) {
                int producer = position.getInt(ring[consumer].producer());
                if (consumer <= producer) {
                    continue;
                }
                // The seed is just enough to cover one consumer craft from that producer's stock,
                // and the runs are recomputed with it.
                seedInput[producer] = ring[consumer].amountPerCraft() - stock[producer];
                break;
            }
            if (!fillRingRuns(nodes, ring, consumerOf, root, demand, stock, seedInput, retainedInput, craftTimes)) {
                return false;
            }
        }

        // The planned output is gross, outputPerCraft × crafts; takenByCycle is the part of a
        // producer's output consumed back inside the ring rather than drawn from storage.
        var plannedOutput = new Reference2LongOpenHashMap<CraftingGraphNode>(size);
        var takenByCycle = new Reference2LongOpenHashMap<CraftingGraphNode>(size);
        for (int consumer = 0; consumer < size; consumer++) {
            var node = nodes.get(consumer);
            node.setCraftTimes(craftTimes[consumer]);
            plannedOutput.put(
                node,
                KeyAmounts.multiply(node.getWhat(), node.getOutputPerCraft(), craftTimes[consumer]));
            int producer = position.getInt(ring[consumer].producer());
            // Only backward edges, whose consumer comes after its producer in list order, are cut;
            // forward edges stay ordinary inputs.
            if (consumer <= producer) {
                continue;
            }
            long inputNeed = KeyAmounts
                .multiply(ring[consumer].inputKey(), ring[consumer].amountPerCraft(), craftTimes[consumer]);
            long seedAvailable = LongMath.saturatedAdd(stock[producer], seedInput[producer]);
            // The cut edge draws from stock plus seed at most; the remainder of the need is
            // counted against the producer's output.
            long fromStorage = Math.min(seedAvailable, inputNeed);
            ring[consumer].markCycleCut(fromStorage);
            ring[consumer].setReserveDemand(0L);
            takenByCycle.put(nodes.get(producer), inputNeed - fromStorage);
        }
        graph.setSccPlan(component.id(), SccPlan.ringPlan(plannedOutput, takenByCycle));
        return true;
    }

    /**
     * Recomputes every run until a full round changes nothing, updating in place so later
     * producers see this round's values. Example: A and B each make 2 and take 1 of the other's
     * output, with A's demand 10 and no stock. Round 0 gives A=5 and B=3, round 1 gives A=7 and
     * B=4, and round 2 repeats, so the method returns true.
     */
    private boolean fillRingRuns(List<CraftingGraphNode> nodes, CraftingGraphEdge[] ring, int[] consumerOf,
        @Nullable CraftingGraphNode root, long[] demand, long[] stock, long[] seedInput, long[] retainedInput,
        long[] craftTimes) throws InterruptedException {
        Arrays.fill(craftTimes, 0L);
        for (int round = 0; round < MAX_RING_ROUNDS; round++) {
            // Gives the calculation a chance to pause once every 1024 rounds.
            if ((round & 1023) == 1023) {
                this.calculation.handlePausing();
            }
            boolean changed = false;
            for (int producer = 0; producer < craftTimes.length; producer++) {
                long downstream = KeyAmounts.multiply(
                    nodes.get(producer)
                        .getWhat(),
                    ring[consumerOf[producer]].amountPerCraft(),
                    craftTimes[consumerOf[producer]]);
                long directUsage = KeyAmounts.add(
                    nodes.get(producer)
                        .getWhat(),
                    downstream,
                    retainedInput[producer]);
                long seedAvailable = LongMath.saturatedAdd(stock[producer], seedInput[producer]);
                long localDemand;
                // The root's own demand is never offset by stock; only ring usage beyond stock
                // plus seed is added to it.
                if (nodes.get(producer) == root) {
                    long seedShortfall = Math.max(0L, directUsage - seedAvailable);
                    localDemand = KeyAmounts.add(
                        nodes.get(producer)
                            .getWhat(),
                        demand[producer],
                        seedShortfall);
                } else {
                    localDemand = KeyAmounts.add(
                        nodes.get(producer)
                            .getWhat(),
                        demand[producer],
                        directUsage);
                    localDemand = Math.max(0L, localDemand - seedAvailable);
                }
                long run = divideCeil(
                    localDemand,
                    nodes.get(producer)
                        .getOutputPerCraft());
                if (run != craftTimes[producer]) {
                    craftTimes[producer] = run;
                    changed = true;
                }
            }
            if (!changed) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRuns(long[] craftTimes) {
        for (long crafts : craftTimes) {
            if (crafts > 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one producer holds enough stock for a single craft of its consumer.
     */
    private static boolean canStart(CraftingGraphEdge[] ring, int[] consumerOf, long[] stock) {
        for (int producer = 0; producer < stock.length; producer++) {
            if (stock[producer] >= ring[consumerOf[producer]].amountPerCraft()) {
                return true;
            }
        }
        return false;
    }

    private static SccPlan nativePlan(CraftingGraphNode node, long plannedOutput) {
        var plannedOutputs = new Reference2LongOpenHashMap<CraftingGraphNode>();
        plannedOutputs.put(node, plannedOutput);
        return new SccPlan(plannedOutputs);
    }

    /**
     * Zeroing the crafts keeps propagate from pushing any demand out of a component left to the
     * legacy path.
     */
    private static void markLocalComponent(CraftingGraph graph, CraftingGraphTopology.Component component) {
        graph.requireLegacyFallback();
        for (var node : component.nodes()) {
            node.setCraftTimes(0L);
        }
    }

    /** Ceiling division; zero when either operand is not positive. */
    private static long divideCeil(long dividend, long divisor) {
        // For example, 9 and 2 give 1 + 8 / 2 = 5.
        return dividend <= 0 || divisor <= 0 ? 0 : 1 + (dividend - 1) / divisor;
    }
}
