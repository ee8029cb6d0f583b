package com.evrerio.gtnl.common.crafting.batch;

import appeng.api.storage.data.IAEStack;
import appeng.crafting.MECraftingInventory;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;

import java.util.Deque;
import java.util.List;
import java.util.function.DoubleUnaryOperator;
import java.util.function.ToLongFunction;

/**
 * Plans how many crafts of one pattern a single dispatch to a batching medium (Assembler Matrix,
 * ME Chisel) carries, and accounts the batch against the CPU task and its diagnostic sessions.
 */
public interface CraftingBatchPlanner {

    enum MediumStrategy {
        /** One craft per dispatch, as AE2 does it. */
        NATIVE,
        /** Every medium of the pattern takes batches. */
        BATCHED
    }

    interface BatchPlan {

        boolean isBatched();

        long getCrafts();
    }

    interface CommitResult {

        boolean isCommitted();

        /** The task value to store so that AE2's own decrement of one leaves the batch accounted. */
        long getTaskValueBeforeNativeDecrement();

        int getRemainingOperationsBeforeNativeDecrement();
    }

    /** One diagnostic session and the crafts still counted against it. */
    interface SessionSegment<T> {

        T getSessionId();

        long getCrafts();

        void setCrafts(long crafts);
    }

    interface SessionAllocation<T> {

        long getCrafts();

        T getSessionId();
    }

    interface SessionConsumption<T> {

        T getFirstSessionId();

        long getConsumedCrafts();

        Iterable<SessionAllocation<T>> getAllocations();
    }

    /** Batching is used only when every medium of the pattern takes batches. */
    MediumStrategy resolveMediumStrategy(BooleanArrayList compatibleMedia);

    /**
     * @param available how much of an input the batch may draw
     * @param power     simulated extraction: the power available of a requested amount
     */
    BatchPlan plan(long taskValue, MediumStrategy strategy, List<IAEStack<?>> inputs, IAEStack<?>[] outputs,
        ToLongFunction<IAEStack<?>> available, DoubleUnaryOperator power);

    BatchPlan plan(long taskValue, MediumStrategy strategy, List<IAEStack<?>> inputs, IAEStack<?>[] outputs,
        MECraftingInventory inventory, DoubleUnaryOperator power);

    /** The inputs of one craft multiplied by {@code crafts}; throws ArithmeticException on overflow. */
    List<IAEStack<?>> scaleInputs(List<IAEStack<?>> inputs, long crafts);

    CommitResult commit(BatchPlan plan, boolean pushed, long taskValue, int remainingOperations);

    /** Takes {@code crafts} from the front of the session segments, dropping the used-up ones. */
    <T> SessionConsumption<T> consumeSessions(Deque<SessionSegment<T>> segments, long crafts);

    long checkedMultiply(long a, long b);
}
