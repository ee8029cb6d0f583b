package com.evrerio.gtnl.common.crafting.quantum.crafting;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.CraftingSimulationState;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;

import java.util.Collection;
import java.util.LinkedHashSet;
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

    @Nullable
    private final World level;
    private final ICraftingNetwork network;
    private final ICraftingInventory networkInventory;
    private final String requester;
    private final GenericStack output;
    private final KeyCounter missing = KeyCounter.checked();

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
        throw new UnsupportedOperationException("not yet joined");
    }

    /** Lets the calculation run for up to {@code micros}; true while it is not done. */
    public boolean simulateFor(int micros) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs {@code task} on the thread that steps the calculation, or {@code fallback} where that is
     * not possible.
     */
    public static <T> T callOnSteppingThread(Supplier<T> task, Supplier<T> fallback) {
        throw new UnsupportedOperationException("not yet joined");
    }

    /** Stops here when the calculation was cancelled or its thread interrupted. */
    public void handlePausing() throws InterruptedException {
        if (cancelled || Thread.interrupted()) {
            throw new InterruptedException();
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
        throw new UnsupportedOperationException("not yet joined");
    }

    public void recordGraphRecursiveSeed(AEKey node, AEKey input, long requested, long provided, long missing,
        long reserve) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public void addGraphIntermediateFinalOutput(long amount) {
        intermediateFinalOutput = KeyAmounts.add(output.what(), intermediateFinalOutput, amount);
    }

    /** Net output of {@code what} of one craft of {@code pattern} with its nested patterns expanded. */
    public long getExpandedPatternNetOutput(IPatternDetails pattern, AEKey what) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public RecursivePatternBatch getRecursivePatternBatch(IPatternDetails pattern, AEKey what) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public boolean hasPositiveRecursiveNet(IPatternDetails pattern) {
        throw new UnsupportedOperationException("not yet joined");
    }

    /** Crafts' worth of ingredients a recursive pattern keeps back. */
    public long getRecursiveIngredientReserveAmount() {
        throw new UnsupportedOperationException("not yet joined");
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
