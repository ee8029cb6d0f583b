/*
 * Runs an AE2 crafting request through a separate quantum crafting calculation and exposes the
 * result through AE2's ICraftingJob and Future interfaces. The constructor snapshots the grid's
 * storage and crafting caches and builds the calculation. schedule() starts the calculation on the
 * crafting pool thread and registers the job for tick-driven simulateFor calls, which give the
 * calculation time slices until the latch opens and then fire the callback once. The worker thread
 * publishes plan, byteTotal or errorMessage before it opens the latch. After that, startCrafting
 * loads the plan into a CPU cluster, and populatePlan and getStorageAtBeginning expose the plan to
 * the caller.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingCallback;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.MachineSource;
import appeng.api.networking.security.PlayerSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.MECraftingInventory;
import appeng.crafting.v2.CraftingCalculations;
import appeng.hooks.TickHandler;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculation;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculationFailure;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingPlan;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

public class QuantumCraftingJob<StackType extends IAEStack<StackType>> implements ICraftingJob<StackType>,
    Future<ICraftingJob<StackType>> {

    private final World world;

    private final StackType output;

    private final CraftingMode craftingMode;

    @Nullable
    private final ICraftingCallback callback;

    private final QuantumNetworkSnapshot snapshot;

    private final CraftingCalculation calculation;

    /**
     * Opened exactly once by the worker on success, failure or interrupt. isDone, cancel and
     * simulateFor all key off its count.
     */
    private final CountDownLatch completion = new CountDownLatch(1);

    /**
     * Set by the worker when it begins. Until then, simulateFor reports "still running" without
     * touching the calculation.
     */
    private volatile boolean started;
    private volatile boolean cancelled;

    /**
     * Null until the calculation succeeds. Readers copy it into a local first so that each one
     * works on a single consistent value.
     */
    @Nullable
    private volatile CraftingPlan plan;

    /**
     * Stays empty unless the calculation threw something other than an interrupt.
     */
    private volatile String errorMessage = "";

    /**
     * Written by the worker before the latch opens, so reads made after isDone see the final
     * value. It stays zero on failure.
     */
    private long byteTotal;

    @Nullable
    private MECraftingInventory storageAtBeginning;

    /**
     * Keeps the callback to a single call, because the tick handler may call simulateFor again
     * after completion.
     */
    private boolean callbackFired;

    public QuantumCraftingJob(World world, IGrid grid, BaseActionSource actionSource, StackType what,
        CraftingMode craftingMode, @Nullable ICraftingCallback callback) {
        this.world = world;
        // Copied so that later changes to the caller's stack cannot alter the job's reported
        // output.
        this.output = what.copy();
        this.craftingMode = craftingMode;
        this.callback = callback;
        this.snapshot = new QuantumNetworkSnapshot(
            grid.getCache(IStorageGrid.class),
            grid.getCache(ICraftingGrid.class),
            world);
        // A null key means the snapshot cannot represent this stack type, so the request is
        // rejected outright.
        StackKey requested = snapshot.getKeyFactory()
            .of(what);
        if (requested == null) {
            throw new IllegalArgumentException("Invalid Crafting Job Request");
        }
        // The requested amount is the caller's stack size, so a request for 64 becomes a generic
        // stack of 64 of the requested key.
        this.calculation = new CraftingCalculation(
            world,
            snapshot,
            snapshot,
            describe(actionSource),
            requested.toGeneric(what.getStackSize()));
    }

    /**
     * Gives the calculation a label for the requester: the player's name, else the machine's class
     * simple name, else the source's string form ("null" for a null source).
     */
    private static String describe(BaseActionSource source) {
        if (source instanceof PlayerSource playerSource && playerSource.player != null) {
            return playerSource.player.func_70005_c_();
        }
        if (source instanceof MachineSource machineSource && machineSource.via != null) {
            return machineSource.via.getClass()
                .getSimpleName();
        }
        return String.valueOf(source);
    }

    /**
     * Runs on the crafting pool thread, not the server thread.
     */
    private void runCalculation() {
        started = true;
        try {
            CraftingPlan result = calculation.run();
            byteTotal = computeByteTotal(result);
            plan = result;
        } catch (InterruptedException e) {
            cancelled = true;
        } catch (Throwable t) {
            errorMessage = describe(t);
        } finally {
            // Opens the latch on every outcome so that get(), awaitCompletion and simulateFor
            // never block forever.
            completion.countDown();
        }
    }

    // Walks the cause chain for a translatable calculation failure or an overflow.
    private static String describe(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof CraftingCalculationFailure failure) {
                return failure.getMessageKey()
                    .getTranslationKey();
            }
            if (cause instanceof ArithmeticException) {
                return cause.toString();
            }
        }
        return t.toString();
    }

    /**
     * Sums the cost of every pattern output times its run count, plus used, emitted and missing
     * items. For example, a pattern producing 4 of a key run 10 times costs byteCost(key, 40). Any
     * overflow throws ArithmeticException, which runCalculation turns into the error message.
     */
    private static long computeByteTotal(CraftingPlan plan) {
        long bytes = 0;
        for (Object2LongMap.Entry<IPatternDetails> entry : plan.patternTimes()
            .object2LongEntrySet()) {
            for (GenericStack output : entry.getKey()
                .getOutputs()) {
                bytes = Math.addExact(
                    bytes,
                    byteCost(output.what(), Math.multiplyExact(output.amount(), entry.getLongValue())));
            }
        }
        bytes = Math.addExact(bytes, byteCost(plan.usedItems()));
        bytes = Math.addExact(bytes, byteCost(plan.emittedItems()));
        return Math.addExact(bytes, byteCost(plan.missingItems()));
    }

    private static long byteCost(KeyCounter counter) {
        long bytes = 0;
        for (Object2LongMap.Entry<AEKey> entry : counter) {
            bytes = Math.addExact(bytes, byteCost(entry.getKey(), entry.getLongValue()));
        }
        return bytes;
    }

    private static long byteCost(AEKey key, long amount) {
        // Zero or negative amounts add nothing.
        if (amount <= 0) {
            return 0;
        }
        // Every key is assumed to be a StackKey. The per-stack cost is delegated to AE2's
        // adjustByteCost.
        return CraftingCalculations.adjustByteCost(((StackKey) key).getStack(), amount);
    }

    @Nullable
    public CraftingPlan getPlan() {
        return plan;
    }

    /**
     * True when there is no plan yet or the plan is flagged as a simulation. It is also true when
     * items are missing, unless the mode is IGNORE_MISSING; the && binds tighter than the ||.
     */
    public boolean isSimulation() {
        CraftingPlan result = plan;
        return result == null || result.simulation()
            || craftingMode != CraftingMode.IGNORE_MISSING && !result.missingItems()
                .isEmpty();
    }

    @Override
    public long getByteTotal() {
        return byteTotal;
    }

    public StackType getOutput() {
        return output;
    }

    /**
     * Returns true while further ticks are needed and false once the job is finished and the
     * callback has been handled.
     */
    public boolean simulateFor(int milli) {
        if (completion.getCount() > 0) {
            if (!started) {
                return true;
            }
            // The calculation takes its time budget in microseconds.
            if (calculation.simulateFor((int) Math.min(Integer.MAX_VALUE, milli * 1000L))) {
                return true;
            }
            // The calculation can report that it is finished before the worker thread has opened
            // the latch. Waiting here makes plan and byteTotal visible before the callback reads
            // them.
            awaitCompletion();
        }
        if (!callbackFired) {
            callbackFired = true;
            if (callback != null) {
                callback.calculationComplete(this);
            }
        }
        return false;
    }

    /**
     * If interrupted, this restores the thread's interrupt flag and returns, possibly before
     * completion.
     */
    private void awaitCompletion() {
        try {
            completion.await();
        } catch (InterruptedException e) {
            Thread.currentThread()
                .interrupt();
        }
    }

    /**
     * Queues the worker first and then registers with the tick handler, which drives simulateFor.
     * The job itself is returned as the Future.
     */
    public Future<ICraftingJob<StackType>> schedule() {
        CraftingGridCache.getCraftingPool()
            .execute(this::runCalculation);
        TickHandler.INSTANCE.registerCraftingSimulation(world, this);
        return this;
    }

    @Override
    public boolean supportsCPUCluster(ICraftingCPU cluster) {
        return isQuantumCPU(cluster);
    }

    /**
     * Only an ECraftingCPUCluster with a non-null virtual CPU owner counts; every other CPU is
     * refused by supportsCPUCluster.
     */
    public static boolean isQuantumCPU(ICraftingCPU cluster) {
        if (cluster instanceof ECraftingCPUCluster quantumCluster) return quantumCluster.getVirtualCPUOwner() != null;
        return false;
    }

    public CraftingMode getCraftingMode() {
        return craftingMode;
    }

    public boolean supportsOptimization() {
        return true;
    }

    /**
     * Requires a finished plan. Pattern counts, extracted inputs, emitable amounts and any variant
     * budgets are pushed into the cluster in that order.
     */
    public void startCrafting(MECraftingInventory storage, ICraftingCPU craftingCPUCluster, BaseActionSource src) {
        CraftingPlan result = plan;
        if (result == null) {
            throw new IllegalStateException("Quantum crafting job started before its calculation finished");
        }

        // The CPU is assumed to be an AE2 CraftingCPUCluster; any other implementation fails this
        // cast.
        CraftingCPUCluster cluster = (CraftingCPUCluster) craftingCPUCluster;

        // Plan patterns are QuantumPattern wrappers, so each one is unwrapped to the AE2 pattern
        // details the cluster understands.
        for (Object2LongMap.Entry<IPatternDetails> entry : result.patternTimes()
            .object2LongEntrySet()) {
            cluster.addCrafting(
                ((QuantumPattern) entry.getKey()).getDetails(),
                entry.getLongValue());
        }

        for (Object2LongMap.Entry<AEKey> entry : result.usedItems()) {
            pullStack(storage, cluster, (StackKey) entry.getKey(), entry.getLongValue());
        }
        // Missing items are pulled too; in missing mode pullStack turns the shortfall into
        // emitable amounts.
        for (Object2LongMap.Entry<AEKey> entry : result.missingItems()) {
            pullStack(storage, cluster, (StackKey) entry.getKey(), entry.getLongValue());
        }
        // Only positive emitted amounts are registered with the cluster.
        for (Object2LongMap.Entry<AEKey> entry : result.emittedItems()) {
            if (entry.getLongValue() > 0) {
                cluster.addEmitable(((StackKey) entry.getKey()).toStack(entry.getLongValue()));
            }
        }

        // Variant budgets are staged only on the quantum cluster subclass and only when the plan
        // carries them.
        if (cluster instanceof ECraftingCPUCluster quantumCluster && result.variantBudgets() != null) {
            for (Map.Entry<IPatternDetails, Map<AEKey, KeyCounter>> pattern : result.variantBudgets()
                .entrySet()) {
                for (Map.Entry<AEKey, KeyCounter> input : pattern.getValue()
                    .entrySet()) {
                    List<IAEStack<?>> variants = new ObjectArrayList<>();
                    for (Object2LongMap.Entry<AEKey> entry : input.getValue()) {
                        variants.add(((StackKey) entry.getKey()).toStack(entry.getLongValue()));
                    }
                    quantumCluster.stageVariantBudget(
                        ((QuantumPattern) pattern.getKey()).getDetails(),
                        ((StackKey) input.getKey()).getStack(),
                        variants);
                }
            }
        }
    }

    // Moves the stack into the cluster; a shortfall is emitted in missing mode, otherwise it fails the branch.
    private static void pullStack(MECraftingInventory storage, CraftingCPUCluster cluster, StackKey key, long count) {
        // Zero or negative counts are a no-op.
        if (count <= 0) {
            return;
        }
        IAEStack<?> extracted = storage.extractItems(key.toStack(count), Actionable.MODULATE);
        long extractedCount = extracted == null ? 0 : extracted.getStackSize();
        // For example, with a count of 100 and 60 extracted, missing mode marks 40 as emitable and
        // stores 60. Otherwise it throws with a shortfall of 40.
        if (extractedCount != count) {
            if (!cluster.isMissingMode()) {
                throw new CraftBranchFailure(key.toStack(count), count - extractedCount);
            }
            cluster.addEmitable(key.toStack(count - extractedCount));
        }
        if (extracted != null) {
            cluster.addStorage(extracted);
        }
    }

    /**
     * Builds a storage view limited to the keys of used and missing items.
     */
    public MECraftingInventory getStorageAtBeginning() {
        MECraftingInventory result = storageAtBeginning;
        if (result == null) {
            CraftingPlan plan = this.plan;
            List<AEKey> keys = new ObjectArrayList<>();
            if (plan != null) {
                for (Object2LongMap.Entry<AEKey> entry : plan.usedItems()) {
                    keys.add(entry.getKey());
                }
                for (Object2LongMap.Entry<AEKey> entry : plan.missingItems()) {
                    keys.add(entry.getKey());
                }
            }
            result = snapshot.createStorageView(keys);
            // Only cache once the plan is known.
            if (plan != null) {
                storageAtBeginning = result;
            }
        }
        return result;
    }

    /**
     * Does nothing before a plan exists.
     */
    public void populatePlan(IItemList<IAEStack<?>> list) {
        CraftingPlan result = plan;
        if (result == null) {
            return;
        }

        for (Object2LongMap.Entry<IPatternDetails> entry : result.patternTimes()
            .object2LongEntrySet()) {
            long times = entry.getLongValue();
            for (IAEStack<?> output : ((QuantumPattern) entry.getKey()).getDetails()
                .getCondensedAEOutputs()) {
                // Each crafted output shows zero stored, with requestable set to runs times output
                // size and crafts set to runs. For example, output 4 and 10 runs gives 40
                // requestable over 10 crafts.
                list.addRequestable(
                    output.copy()
                        .setStackSize(0)
                        .setCountRequestable(Math.multiplyExact(times, output.getStackSize()))
                        .setCountRequestableCrafts(times));
            }
        }
        for (Object2LongMap.Entry<AEKey> entry : result.usedItems()) {
            list.add(((StackKey) entry.getKey()).toStack(entry.getLongValue()));
        }
        for (Object2LongMap.Entry<AEKey> entry : result.emittedItems()) {
            list.addRequestable(
                ((StackKey) entry.getKey()).toStack(0)
                    .setCountRequestable(entry.getLongValue()));
        }
        // In IGNORE_MISSING mode, missing items are shown as requestable. Otherwise they are added
        // to the list with their full count.
        for (Object2LongMap.Entry<AEKey> entry : result.missingItems()) {
            if (craftingMode == CraftingMode.IGNORE_MISSING) {
                list.addRequestable(
                    ((StackKey) entry.getKey()).toStack(0)
                        .setCountRequestable(entry.getLongValue()));
            } else {
                list.add(((StackKey) entry.getKey()).toStack(entry.getLongValue()));
            }
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns false once done, and mayInterruptIfRunning is ignored. The worker still opens the
     * latch when the calculation stops.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (completion.getCount() == 0) {
            return false;
        }
        cancelled = true;
        calculation.cancel();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return completion.getCount() == 0;
    }

    @Override
    public ICraftingJob<StackType> get() throws InterruptedException, ExecutionException {
        // Drives the calculation on the calling thread in slices of 2147483 ms, the largest whole
        // millisecond count whose microsecond value fits in an int. It then waits for the latch.
        while (!isDone() && !cancelled && simulateFor(2147483)) {}
        completion.await();
        return this;
    }

    @Override
    public ICraftingJob<StackType> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
        TimeoutException {
        // The timeout becomes an absolute deadline. Each slice is capped by the remaining
        // milliseconds and the same int bound, and a TimeoutException is thrown if the deadline
        // passes before the latch opens.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!isDone() && !cancelled) {
            long remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
            if (remaining <= 0) {
                throw new TimeoutException();
            }
            if (!simulateFor((int) Math.min(remaining, 2147483))) {
                break;
            }
        }
        if (!completion.await(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS)) {
            throw new TimeoutException();
        }
        return this;
    }
}
