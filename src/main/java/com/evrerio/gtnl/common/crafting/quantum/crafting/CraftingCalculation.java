package com.evrerio.gtnl.common.crafting.quantum.crafting;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AmountOverflowException;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.core.AEConfig;
import com.evrerio.gtnl.common.crafting.quantum.core.AELog;
import com.evrerio.gtnl.common.crafting.quantum.core.localization.PlayerMessages;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.CraftingGraph;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.CraftingGraphEdge;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.CraftingGraphNode;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.DemandPropagation;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.GraphExecutor;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.CraftingSimulationState;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;
import com.evrerio.gtnl.common.crafting.quantum.hooks.ticking.TickHandler;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/**
 * Plans one crafting request: builds the crafting graph for the requested output from the network's
 * patterns and stock, propagates demand through it and returns the repaired {@link CraftingPlan}, or
 * throws a {@link CraftingCalculationFailure}. The calculation runs on the crafting pool and is
 * stepped by the tick thread through {@link #simulateFor}.
 */
public class CraftingCalculation {

    /** How often one ring or self-feeding pattern is planned ahead of its consumers. */
    public record RecursivePatternBatch(long rootTimes, long netOutput) {}

    /** Root crafts in one batch of a recursive pattern. */
    private static final long RECURSIVE_BATCH_CRAFTS = 1L;

    @Nullable
    private final World level;
    private final ICraftingNetwork network;
    private final ICraftingInventory networkInventory;
    private final String requester;
    private final GenericStack output;
    private KeyCounter missing = KeyCounter.checked();
    /** The pattern picked for a key in place of the network's first one. */
    private final Map<AEKey, IPatternDetails> chosen = new Object2ObjectOpenHashMap<>();
    /** The keys the last plan crafted, with their patterns, in graph order. */
    private final Map<AEKey, IPatternDetails> crafted = new Object2ObjectLinkedOpenHashMap<>();
    /** The stored variants the last plan drew for the inputs of its substitutable patterns. */
    private Map<IPatternDetails, Map<AEKey, KeyCounter>> variantBudgets = new Object2ObjectLinkedOpenHashMap<>();

    /** The calculation running on the current thread, so its helpers can reach the stepping thread. */
    private static final ThreadLocal<CraftingCalculation> RUNNING = new ThreadLocal<>();
    /** How long a task waits for the stepping thread before its fallback runs instead. */
    private static final long STEP_WAIT_NANOS = TimeUnit.SECONDS.toNanos(2);

    private final LinkedBlockingQueue<FutureTask<?>> steppingTasks = new LinkedBlockingQueue<>();
    private final Set<IPatternDetails> seeding = new ObjectOpenHashSet<>();
    private final long sessionEpoch = TickHandler.instance()
        .getCraftingSessionEpoch();
    private final long limitNanos = AEConfig.instance()
        .getCalculationLimitNanos();
    private long startNanos = System.nanoTime();
    private volatile boolean done;
    private volatile boolean cancelled;
    private long intermediateFinalOutput;
    private int treeDepth;
    private int treeNodeCount;
    private int patternNodeCount;
    private int maxRequestDepth;

    public CraftingCalculation(@Nullable World level, ICraftingNetwork network, ICraftingInventory networkInventory,
        String requester, GenericStack output) {
        this.level = level;
        this.network = network;
        this.networkInventory = networkInventory;
        this.requester = requester;
        this.output = output;
    }

    public CraftingPlan run() throws InterruptedException {
        RUNNING.set(this);
        startNanos = System.nanoTime();
        var log = AEConfig.instance()
            .isCraftingPerformanceLogEnabled() ? new CraftingPerformanceLog() : null;
        try {
            if (!TickHandler.instance()
                .registerCraftingSimulation(level, this, sessionEpoch)) {
                throw new InterruptedException();
            }
            if (log != null) log.start(output.what(), output.amount());
            var plan = tryAlternatives(plan(log));
            if (AELog.isCraftingLogEnabled()) logSteps(plan);
            if (log != null) {
                log.count("patterns", plan.patternTimes().size());
                log.finish(System.nanoTime() - startNanos, this);
            }
            return plan;
        } catch (AmountOverflowException e) {
            throw new CraftingAmountOverflow(e);
        } finally {
            done = true;
            RUNNING.remove();
            TickHandler.instance()
                .unregisterCraftingSimulation(level, this);
        }
    }

    /** One plan with the patterns chosen so far; {@code log} takes its stage timings. */
    private CraftingPlan plan(@Nullable CraftingPerformanceLog log) throws InterruptedException {
        missing = KeyCounter.checked();
        variantBudgets = new Object2ObjectLinkedOpenHashMap<>();
        intermediateFinalOutput = 0;
        long stage = System.nanoTime();
        var graph = buildGraph(output.what(), output.amount(), null);
        if (log != null) log.stage("graph", System.nanoTime() - stage);
        handlePausing();

        stage = System.nanoTime();
        new DemandPropagation(this).propagate(graph, new CraftingSimulationState(networkInventory));
        requireNativeComponents(graph);
        var inv = new CraftingSimulationState(networkInventory);
        new GraphExecutor(this, graph).applyGraph(inv);
        if (log != null) log.stage("simulate", System.nanoTime() - stage);

        stage = System.nanoTime();
        var plan = new CraftingPlan(
            output,
            inv.getBytes(),
            false,
            inv.getUsedItems(),
            inv.getEmittedItems(),
            missing,
            inv.getCrafts(),
            variantBudgets.isEmpty() ? null : variantBudgets);
        plan = CraftingPlanCompactor.repair(plan, this);
        if (log != null) log.stage("repair", System.nanoTime() - stage);
        crafted.clear();
        for (var node : graph.getTopologicalOrder()) {
            if (node.getPattern() != null) crafted.put(node.getWhat(), node.getPattern());
        }
        return plan;
    }

    /**
     * A plan with missing items tries the other patterns of the keys it crafts one by one, for up to
     * the configured fallback time; each that leaves less missing is kept, and the best plan found
     * is returned.
     */
    private CraftingPlan tryAlternatives(CraftingPlan plan) throws InterruptedException {
        long deadline = System.nanoTime() + AEConfig.instance()
            .getCraftingFallbackNanos();
        for (var entry : new Object2ObjectLinkedOpenHashMap<>(crafted).entrySet()) {
            var key = entry.getKey();
            for (var pattern : network.getCraftingFor(key)) {
                if (plan.missingItems()
                    .isEmpty() || System.nanoTime() - deadline >= 0) {
                    return plan;
                }
                if (pattern == chosen.getOrDefault(key, entry.getValue())) continue;
                var previous = chosen.put(key, pattern);
                CraftingPlan candidate = null;
                try {
                    candidate = plan(null);
                } catch (AmountOverflowException e) {
                    // A pattern whose amounts overflow gives no plan and is passed over.
                } catch (CraftingCalculationFailure e) {
                    // So is one that gives no plan otherwise; running out of time is not.
                    if (e.getMessageKey() == PlayerMessages.CraftingTooLong) throw e;
                }
                if (candidate != null && missingAmount(candidate) < missingAmount(plan)) {
                    plan = candidate;
                } else if (previous == null) {
                    chosen.remove(key);
                } else {
                    chosen.put(key, previous);
                }
            }
        }
        return plan;
    }

    /** The step breakdown of a finished plan: how often each pattern runs, then what it uses and misses. */
    private void logSteps(CraftingPlan plan) {
        var steps = new StringBuilder("steps for ").append(output);
        for (var entry : plan.patternTimes()
            .object2LongEntrySet()) {
            steps.append("; ")
                .append(entry.getLongValue())
                .append(" x ")
                .append(entry.getKey()
                    .getOutputs());
        }
        AELog.crafting(steps.append("; used ")
            .append(plan.usedItems())
            .append("; missing ")
            .append(plan.missingItems())
            .toString());
    }

    private static long missingAmount(CraftingPlan plan) {
        long total = 0;
        for (var entry : plan.missingItems()) {
            total = Long.MAX_VALUE - total < entry.getLongValue() ? Long.MAX_VALUE : total + entry.getLongValue();
        }
        return total;
    }

    /**
     * Builds the graph for {@code amount} of {@code what}: each key becomes one node, made by the first
     * pattern the network has for it (never {@code excluded}), by an emitter, or, for the root only,
     * taken as an external leaf. Inputs nothing makes have no producer and are drawn from stock.
     */
    private CraftingGraph buildGraph(AEKey what, long amount, @Nullable IPatternDetails excluded)
        throws InterruptedException {
        var nodes = new Object2ObjectOpenHashMap<AEKey, CraftingGraphNode>();
        var depths = new Object2IntOpenHashMap<AEKey>();
        var pending = new ArrayDeque<CraftingGraphNode>();
        var root = createNode(what, excluded, nodes, pending);
        if (root == null) {
            root = new CraftingGraphNode(CraftingGraphNode.Kind.EXTERNAL_LEAF, what, null);
        }
        root.addDemandAmount(amount);
        depths.put(what, 1);
        while (!pending.isEmpty()) {
            handlePausing();
            var node = pending.poll();
            int depth = depths.getInt(node.getWhat());
            for (var input : node.getPattern()
                .getInputs()) {
                var possible = input.possibleInputs();
                if (possible.length == 0) {
                    continue;
                }
                var key = possible[0].what();
                var producer = createNode(key, excluded, nodes, pending);
                if (producer != null && !depths.containsKey(key)) {
                    depths.put(key, depth + 1);
                }
                node.addInput(
                    new CraftingGraphEdge(
                        producer,
                        key,
                        KeyAmounts.multiply(key, possible[0].amount(), input.getMultiplier())));
            }
        }
        var graph = new CraftingGraph(root, 0L);
        int patterns = 0;
        for (var node : graph.getTopologicalOrder()) {
            if (node.getPattern() != null) patterns++;
        }
        treeNodeCount = Math.max(treeNodeCount, graph.getTopologicalOrder().size());
        patternNodeCount = Math.max(patternNodeCount, patterns);
        for (int depth : depths.values()) {
            treeDepth = Math.max(treeDepth, depth);
        }
        maxRequestDepth = Math.max(maxRequestDepth, treeDepth);
        return graph;
    }

    @Nullable
    private CraftingGraphNode createNode(AEKey what, @Nullable IPatternDetails excluded,
        Map<AEKey, CraftingGraphNode> nodes, ArrayDeque<CraftingGraphNode> pending) {
        var node = nodes.get(what);
        if (node != null) {
            return node;
        }
        var choice = chosen.get(what);
        if (choice != null && choice != excluded) {
            node = new CraftingGraphNode(CraftingGraphNode.Kind.NATIVE_PATTERN, what, choice);
            pending.add(node);
        }
        for (var pattern : network.getCraftingFor(what)) {
            if (node == null && pattern != excluded) {
                node = new CraftingGraphNode(CraftingGraphNode.Kind.NATIVE_PATTERN, what, pattern);
                pending.add(node);
                break;
            }
        }
        if (node == null && network.canEmit(what)) {
            node = new CraftingGraphNode(CraftingGraphNode.Kind.EMITTER, what, null);
        }
        if (node != null) {
            nodes.put(what, node);
        }
        return node;
    }

    /** A cyclic component propagation could not plan natively has no net output to craft from. */
    private static void requireNativeComponents(CraftingGraph graph) {
        if (!graph.needsLegacyFallback()) {
            return;
        }
        var topology = graph.getTopology();
        for (var component : topology.getComponents()) {
            var first = component.nodes()
                .get(0);
            if (!topology.isCyclic(first) || graph.getSccPlan(component.id()) != null) {
                continue;
            }
            var items = new ObjectArrayList<AEKey>();
            var patterns = new ObjectArrayList<IPatternDetails>();
            for (var node : component.nodes()) {
                items.add(node.getWhat());
                if (node.getPattern() != null) patterns.add(node.getPattern());
            }
            throw new CraftingCalculationFailure(
                PlayerMessages.CraftingNoNetOutput,
                NoNetOutputCycle.of(items, patterns));
        }
        throw new CraftingCalculationFailure(PlayerMessages.CraftingNoPlan);
    }

    /** Lets the calculation run for up to {@code micros}; true while it is not done. */
    public boolean simulateFor(int micros) {
        long deadline = System.nanoTime() + TimeUnit.MICROSECONDS.toNanos(micros);
        // The calculation runs on its own thread; here the tick thread runs the tasks it hands over.
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return true;
            }
            try {
                var task = steppingTasks.poll(Math.min(left, TimeUnit.MILLISECONDS.toNanos(1)), TimeUnit.NANOSECONDS);
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException e) {
                Thread.currentThread()
                    .interrupt();
                return !done;
            }
        }
        return false;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs {@code task} on the thread that steps the calculation, or {@code fallback} where that is
     * not possible.
     */
    public static <T> T callOnSteppingThread(Supplier<T> task, Supplier<T> fallback) {
        var calculation = RUNNING.get();
        if (calculation == null) {
            return fallback.get();
        }
        var future = new FutureTask<T>(task::get);
        calculation.steppingTasks.add(future);
        long deadline = System.nanoTime() + STEP_WAIT_NANOS;
        boolean interrupted = false;
        while (true) {
            try {
                T result = future.get(1, TimeUnit.MILLISECONDS);
                if (interrupted) Thread.currentThread()
                    .interrupt();
                return result;
            } catch (TimeoutException e) {
                // Not stepped in time, or cancelled: the task is taken back unless it already started.
                if ((calculation.cancelled || System.nanoTime() > deadline) && calculation.steppingTasks.remove(future)) {
                    return fallback.get();
                }
            } catch (InterruptedException e) {
                if (calculation.steppingTasks.remove(future)) {
                    Thread.currentThread()
                        .interrupt();
                    return fallback.get();
                }
                // The stepping thread already took the task: its result is awaited, the interrupt kept for later.
                interrupted = true;
            } catch (ExecutionException e) {
                if (interrupted) Thread.currentThread()
                    .interrupt();
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                if (e.getCause() instanceof Error error) throw error;
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    /** Stops here when the calculation was cancelled or its thread interrupted. */
    public void handlePausing() throws InterruptedException {
        if (cancelled || Thread.interrupted()) {
            throw new InterruptedException();
        }
        if (limitNanos > 0 && System.nanoTime() - startNanos > limitNanos) {
            throw new CraftingCalculationFailure(PlayerMessages.CraftingTooLong);
        }
    }

    @Nullable
    public World getLevel() {
        return level;
    }

    public int getTreeDepth() {
        return treeDepth;
    }

    public int getTreeNodeCount() {
        return treeNodeCount;
    }

    public int getPatternNodeCount() {
        return patternNodeCount;
    }

    public int getMaxRequestDepth() {
        return maxRequestDepth;
    }

    public void addMissing(AEKey what, long amount) {
        missing.add(what, amount);
    }

    /** Crafts {@code amount} of {@code what} as the seed a self-feeding {@code pattern} starts from. */
    public void craftGraphSeed(AEKey what, long amount, IPatternDetails pattern, CraftingSimulationState inv)
        throws InterruptedException {
        // The seed comes from another pattern for the same key; a seed already being planned for this
        // pattern is not planned again.
        if (amount <= 0 || !seeding.add(pattern)) {
            return;
        }
        try {
            var graph = buildGraph(what, amount, pattern);
            var root = graph.getRootNode();
            if (root == null || root.getPattern() == null) {
                return;
            }
            new DemandPropagation(this).propagate(graph, new CraftingSimulationState(inv));
            if (graph.needsLegacyFallback()) {
                return;
            }
            new GraphExecutor(this, graph).applyGraph(inv);
        } finally {
            seeding.remove(pattern);
        }
    }

    /** A cut cycle input that the seed did not cover is missing. */
    public void recordGraphRecursiveSeed(AEKey node, AEKey input, long requested, long provided, long missing,
        long reserve) {
        if (missing > 0) {
            addMissing(input, missing);
        }
    }

    /**
     * Draws up to {@code amount} of the encoded {@code input} of a substitutable pattern from the stored
     * variants that input accepts, and records them in the plan's variant budgets; returns the amount drawn.
     */
    public long drawVariants(IPatternDetails pattern, AEKey input, long amount, CraftingSimulationState inv) {
        long drawn = 0;
        for (var slot : pattern.getInputs()) {
            var possible = slot.possibleInputs();
            if (possible.length == 0 || !possible[0].what().equals(input)) continue;
            for (var variant : inv.findFuzzyTemplates(input)) {
                if (drawn >= amount || variant.equals(input) || !slot.isValid(variant, level)) continue;
                long taken = inv.extract(variant, amount - drawn, Actionable.MODULATE);
                if (taken <= 0) continue;
                variantBudgets.computeIfAbsent(pattern, p -> new Object2ObjectLinkedOpenHashMap<>())
                    .computeIfAbsent(input, k -> KeyCounter.checked())
                    .add(variant, taken);
                drawn += taken;
            }
            break;
        }
        return drawn;
    }

    public void addGraphIntermediateFinalOutput(long amount) {
        intermediateFinalOutput = KeyAmounts.add(output.what(), intermediateFinalOutput, amount);
    }

    /** Net output of {@code what} of one craft of {@code pattern} with its nested patterns expanded. */
    public long getExpandedPatternNetOutput(IPatternDetails pattern, AEKey what) {
        long net = 0;
        for (var output : pattern.getOutputs()) {
            if (output.what()
                .equals(what)) {
                net = KeyAmounts.add(what, net, output.amount());
            }
        }
        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();
            if (possible.length > 0 && possible[0].what()
                .equals(what)) {
                net = KeyAmounts.subtract(what, net, KeyAmounts.multiply(what, possible[0].amount(), input.getMultiplier()));
            }
        }
        return net;
    }

    /** A pattern of this network nests no others, so one root craft yields its expanded net. */
    public RecursivePatternBatch getRecursivePatternBatch(IPatternDetails pattern, AEKey what) {
        return new RecursivePatternBatch(RECURSIVE_BATCH_CRAFTS, getExpandedPatternNetOutput(pattern, what));
    }

    public boolean hasPositiveRecursiveNet(IPatternDetails pattern) {
        for (var output : pattern.getOutputs()) {
            if (getExpandedPatternNetOutput(pattern, output.what()) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Crafts' worth of ingredients a recursive pattern keeps back: one batch, so the ring can start again. */
    public long getRecursiveIngredientReserveAmount() {
        return RECURSIVE_BATCH_CRAFTS;
    }

    /** The network's patterns that make any of the missing keys. */
    public Collection<IPatternDetails> getMissingProducers(KeyCounter missingItems) {
        var producers = new LinkedHashSet<IPatternDetails>();
        for (var entry : missingItems) {
            if (entry.getLongValue() > 0) {
                producers.addAll(network.getCraftingFor(entry.getKey()));
            }
        }
        return producers;
    }

    /** How much of {@code what} the network stores. */
    public long getNetworkAmount(AEKey what) {
        return networkInventory.extract(what, Long.MAX_VALUE, Actionable.SIMULATE);
    }
}
