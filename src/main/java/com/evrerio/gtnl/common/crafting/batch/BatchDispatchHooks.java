/*
 * These static hooks let AE2 crafting dispatch push one pattern as many crafts at once when the
 * pattern and medium form a known pair, and fall back to the native single-craft path otherwise.
 * beginDispatch creates a per-dispatch Context. planExpandedInputs stores a plan in it and scales
 * the inputs. validateExtraction rejects the Context on a short extraction. prepareCommit and
 * finishCommit write the planner's progress values back, and consumeSessions and
 * recordExpectedOutput spread diagnostics over session segments. The Context's phase and plan
 * carry state between these calls, so they must run in that order.
 */
package com.evrerio.gtnl.common.crafting.batch;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.storage.data.IAEStack;
import appeng.crafting.MECraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.diagnostics.CraftingDiagnosticSessionId;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.AccessorTaskProgress;
import com.evrerio.gtnl.utils.ChiselPatternDetails;
import com.evrerio.gtnl.utils.DireCraftingPatternDetails;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.ToLongFunction;

import net.minecraft.inventory.InventoryCrafting;

/**
 * Hooks that connect AE2 crafting dispatch to the batch planner.
 */
public class BatchDispatchHooks {

    /**
     * One planner instance is shared by every dispatch and Context, including the session
     * consumption inside Context.
     */
    public static final CraftingBatchPlanner BATCH_PLANNER = new CraftingBatchPlannerImpl();

    /**
     * Per-dispatch state, where resetForPlan moves the phase to PLANNED, reject moves it to
     * REJECTED and commit moves it to COMMITTED.
     */
    public static class Context {

        private final ICraftingPatternDetails details;
        private final AccessorTaskProgress taskProgress;
        private final CraftingBatchPlanner.MediumStrategy mediumStrategy;
        /**
         * Stays null until resetForPlan runs, and getPlannedCrafts throws while it is null.
         */
        private CraftingBatchPlanner.BatchPlan plan;

        private enum Phase {
            UNPLANNED,
            PLANNED,
            REJECTED,
            COMMITTED
        }

        private Phase phase = Phase.UNPLANNED;
        /**
         * Set only by consumeSessions after a commit, and cleared again by both resetForPlan and
         * commit.
         */
        private CraftingBatchPlanner.SessionConsumption<CraftingDiagnosticSessionId> sessionConsumption;

        public Context(ICraftingPatternDetails details, AccessorTaskProgress taskProgress,
            CraftingBatchPlanner.MediumStrategy mediumStrategy) {
            this.details = details;
            this.taskProgress = taskProgress;
            this.mediumStrategy = mediumStrategy;
        }

        /**
         * Re-planning clears an earlier rejection and any consumed sessions, so one Context can be
         * planned again; a null plan throws.
         */
        public void resetForPlan(CraftingBatchPlanner.BatchPlan plan) {
            this.plan = Objects.requireNonNull(plan);
            this.phase = Phase.PLANNED;
            this.sessionConsumption = null;
        }

        public boolean isPlannedBatch() {
            // A PLANNED context whose plan is not batched still reports false here, which keeps it
            // on the native path.
            return plan != null && plan.isBatched();
        }

        public boolean isRejected() {
            return phase == Phase.REJECTED;
        }

        public boolean isCommitted() {
            return phase == Phase.COMMITTED;
        }

        public long getPlannedCrafts() {
            return Objects.requireNonNull(plan, "dispatch has no plan")
                .getCrafts();
        }

        public boolean hasSessionConsumption() {
            return sessionConsumption != null;
        }

        public void reject() {
            phase = Phase.REJECTED;
        }

        private int commit(CraftingBatchPlanner.CommitResult commit) {
            // Commits only a non-rejected, batched plan with a progress accessor and a planner
            // result that reports itself committed.
            if (phase == Phase.REJECTED || !isPlannedBatch() || taskProgress == null || !commit.isCommitted()) {
                throw new IllegalStateException("only an accepted planned batch can be committed");
            }
            // Writes the planner's task value back and returns its remaining-operations figure,
            // both taken before the native decrement that the caller's code then applies.
            taskProgress.setValue(commit.getTaskValueBeforeNativeDecrement());
            sessionConsumption = null;
            phase = Phase.COMMITTED;
            return commit.getRemainingOperationsBeforeNativeDecrement();
        }

        private CraftingDiagnosticSessionId consumeSessions(AccessorTaskProgress progress) {
            // Sessions may be consumed only after a commit and only once per plan.
            if (!isCommitted() || sessionConsumption != null) {
                throw new IllegalStateException("diagnostics must consume an accepted batch exactly once");
            }
            // The progress object's diagnostic session list is consumed up to the planned crafts
            // count, and the first session id goes back to the caller.
            sessionConsumption = BATCH_PLANNER.consumeSessions(sessionSegments(progress.getDiagnosticSessionCrafts()), plan.getCrafts());
            return sessionConsumption.getFirstSessionId();
        }
    }

    public static Context beginDispatch(ICraftingPatternDetails key, List<ICraftingMedium> media, Object progress) {
        // Holds one compatibility flag per medium, in the same order as media.
        BooleanArrayList compatibility = new BooleanArrayList(media.size());
        for (ICraftingMedium medium : media) {
            compatibility.add(isCompatiblePair(key, medium));
        }
        // Without the accessor the Context gets a null taskProgress and the NATIVE strategy, so
        // planExpandedInputs leaves the inputs unscaled.
        if (progress instanceof AccessorTaskProgress taskProgress) {
            return new Context(key, taskProgress, BATCH_PLANNER.resolveMediumStrategy(compatibility));
        }
        ScienceNotLeisure.LOG.error("AE crafting task progress is missing the GTNL accessor for pattern {}", key);
        return new Context(key, null, CraftingBatchPlanner.MediumStrategy.NATIVE);
    }

    public static List<IAEStack<?>> planExpandedInputs(CraftingCPUCluster cluster, ICraftingPatternDetails details,
        List<IAEStack<?>> expandedInputs, IEnergyGrid eg, Context context, MECraftingInventory inventory) {
        // With no inputs, no context or no accessor, no plan is stored and the native inputs pass
        // through.
        if (expandedInputs == null || context == null || context.taskProgress == null) {
            return expandedInputs;
        }
        // A cluster with a variant budget for this pattern supplies per-input budgeted
        // availability; otherwise the crafting inventory is used. The power check only simulates
        // extraction.
        CraftingBatchPlanner.BatchPlan plan = cluster instanceof ECraftingCPUCluster quantum
            && quantum.hasVariantBudget(details)
                ? BATCH_PLANNER.plan(
                    context.taskProgress.getValue(),
                    context.mediumStrategy,
                    expandedInputs,
                    details.getCondensedAEOutputs(),
                    (ToLongFunction<IAEStack<?>>) input -> quantum.getBudgetedAvailable(details, input),
                    requested -> eg.extractAEPower(requested, Actionable.SIMULATE, PowerMultiplier.CONFIG))
                : BATCH_PLANNER.plan(
                    context.taskProgress.getValue(),
                    context.mediumStrategy,
                    expandedInputs,
                    details.getCondensedAEOutputs(),
                    inventory,
                    requested -> eg.extractAEPower(requested, Actionable.SIMULATE, PowerMultiplier.CONFIG));
        // The plan is stored even when it is not batched, so later checks see isPlannedBatch as
        // false.
        context.resetForPlan(plan);
        if (!plan.isBatched()) {
            return expandedInputs;
        }
        try {
            // Inputs are multiplied by the planned crafts; an overflow here means the plan's own
            // checks were broken.
            return BATCH_PLANNER.scaleInputs(expandedInputs, plan.getCrafts());
        } catch (ArithmeticException e) {
            ScienceNotLeisure.LOG.error(
                "AE batch input scaling violated its checked plan for pattern {} and {} crafts",
                details,
                plan.getCrafts(),
                e);
            // Rejection makes prepareCommit return null, while the unscaled inputs are still
            // returned to the caller.
            context.reject();
            return expandedInputs;
        }
    }

    public static IAEStack<?> validateExtraction(MECraftingInventory craftingInventory, IAEStack<?> request,
        IAEStack<?> extracted, Context context) {
        // Only an exact match of the requested size counts as success.
        if (extracted != null && extracted.getStackSize() == request.getStackSize()) {
            return extracted;
        }
        ScienceNotLeisure.LOG.error(
            "AE batch extraction contract changed after planning for pattern {}: requested {}, extracted {}",
            context.details,
            request.getStackSize(),
            extracted == null ? 0L : extracted.getStackSize());
        context.reject();
        // A partial extraction is injected back so the items are not lost, and the null return
        // signals failure.
        if (extracted != null) {
            craftingInventory.injectItems(extracted, Actionable.MODULATE);
        }
        return null;
    }

    public static CraftingBatchPlanner.CommitResult prepareCommit(Context context, ICraftingPatternDetails details,
        InventoryCrafting craftingInventory, int remainingOperations) {
        if (context.isRejected()) {
            return null;
        }
        // Only a LargeInventoryCrafting can carry a long batch size; any other inventory rejects
        // the batch.
        if (craftingInventory instanceof LargeInventoryCrafting largeInventory) {
            CraftingBatchPlanner.CommitResult commit;
            try {
                // Any runtime failure of the planner's commit precondition rejects the context
                // instead of propagating.
                commit = BATCH_PLANNER.commit(
                    context.plan,
                    true,
                    context.taskProgress.getValue(),
                    remainingOperations);
            } catch (RuntimeException e) {
                ScienceNotLeisure.LOG.error("AE batch commit precondition failed for pattern {}", details, e);
                context.reject();
                return null;
            }
            // The assembler size is set only after the planner accepted the commit.
            largeInventory.setAssemblerSize(context.plan.getCrafts());
            return commit;
        }
        ScienceNotLeisure.LOG.error("AE supplied a crafting inventory without long batch support for pattern {}", details);
        context.reject();
        return null;
    }

    /**
     * Must follow a non-null prepareCommit, otherwise Context.commit throws IllegalStateException.
     */
    public static int finishCommit(Context context, CraftingBatchPlanner.CommitResult commit) {
        return context.commit(commit);
    }

    public static CraftingDiagnosticSessionId consumeSessions(Context context, AccessorTaskProgress taskProgress) {
        CraftingDiagnosticSessionId first = context.consumeSessions(taskProgress);
        // Consumption that covers some but not all planned crafts is only logged; zero consumed
        // crafts are not logged.
        long consumed = context.sessionConsumption.getConsumedCrafts();
        if (consumed > 0 && consumed < context.plan.getCrafts()) {
            ScienceNotLeisure.LOG.error(
                "AE batch diagnostics session counts ended early for pattern {}: planned {}, consumed {}",
                context.details,
                context.plan.getCrafts(),
                consumed);
        }
        return first;
    }

    public static void recordExpectedOutput(Context context, IAEStack<?> output,
        BiConsumer<IAEStack<?>, CraftingDiagnosticSessionId> record) {
        long crafts = context.plan.getCrafts();
        // Requires consumeSessions first, since the allocations come from its result. For example,
        // 48 items over 16 crafts give a base of 3, so allocations of 10 and 6 crafts record 30
        // and 18. An amount such as 50 over 16 is logged and nothing is recorded.
        if (output.getStackSize() % crafts != 0) {
            ScienceNotLeisure.LOG.error(
                "AE batch diagnostics received a non-divisible output for pattern {}: amount {}, crafts {}",
                context.details,
                output.getStackSize(),
                crafts);
            return;
        }
        long baseOutput = output.getStackSize() / crafts;
        for (CraftingBatchPlanner.SessionAllocation<CraftingDiagnosticSessionId> allocation : context.sessionConsumption
            .getAllocations()) {
            IAEStack<?> sessionOutput = output.copy();
            // Each session gets its own copy of the output, sized as the per-craft base amount
            // times that session's crafts.
            sessionOutput.setStackSize(BATCH_PLANNER.checkedMultiply(baseOutput, allocation.getCrafts()));
            record.accept(sessionOutput, allocation.getSessionId());
        }
    }

    /**
     * Only two pairs qualify for batching: Dire patterns on an AssemblerMatrix and Chisel patterns
     * on a TileEntityMEChisel.
     */
    public static boolean isCompatiblePair(ICraftingPatternDetails details, ICraftingMedium medium) {
        return details instanceof DireCraftingPatternDetails && medium instanceof AssemblerMatrix
            || details instanceof ChiselPatternDetails && medium instanceof TileEntityMEChisel;
    }

    /**
     * The list is cast without copying or checking its elements, so it must already hold session
     * segments keyed by diagnostic session ids.
     */
    @SuppressWarnings("unchecked")
    private static Deque<CraftingBatchPlanner.SessionSegment<CraftingDiagnosticSessionId>> sessionSegments(
        LinkedList<?> segments) {
        return (Deque<CraftingBatchPlanner.SessionSegment<CraftingDiagnosticSessionId>>) (Object) segments;
    }
}
