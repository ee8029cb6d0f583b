/*
 * Implements batch planning, with private records as the result types. plan merges the pattern's
 * inputs and caps the craft count by stock, by output size overflow and by simulated power. It
 * returns SINGLE when fewer than two crafts fit. commit checks a pushed batch and gives the task
 * value to store, and consumeSessions spreads a craft count over the diagnostic sessions in order.
 * The class keeps no mutable state.
 */
package com.evrerio.gtnl.common.crafting.batch;

import appeng.api.config.Actionable;
import appeng.api.storage.data.IAEStack;
import appeng.crafting.MECraftingInventory;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Deque;
import java.util.List;
import java.util.function.DoubleUnaryOperator;
import java.util.function.ToLongFunction;

public class CraftingBatchPlannerImpl implements CraftingBatchPlanner {

    /**
     * The record components are named after the interface getters, so the generated accessors
     * implement them directly.
     */
    private record Plan(boolean isBatched, long getCrafts) implements BatchPlan {}

    private record Commit(boolean isCommitted, long getTaskValueBeforeNativeDecrement,
        int getRemainingOperationsBeforeNativeDecrement) implements CommitResult {}

    private record Allocation<T>(long getCrafts, T getSessionId) implements SessionAllocation<T> {}

    private record Consumption<T>(T getFirstSessionId, long getConsumedCrafts,
        Iterable<SessionAllocation<T>> getAllocations) implements SessionConsumption<T> {}

    /**
     * A shared non-batched result of one craft, returned whenever planning falls back to native
     * dispatch.
     */
    private static final Plan SINGLE = new Plan(false, 1);

    @Override
    public MediumStrategy resolveMediumStrategy(BooleanArrayList compatibleMedia) {
        // An empty list gives NATIVE, so having no media never turns batching on.
        if (compatibleMedia.isEmpty()) {
            return MediumStrategy.NATIVE;
        }
        for (int i = 0; i < compatibleMedia.size(); i++) {
            if (!compatibleMedia.getBoolean(i)) {
                return MediumStrategy.NATIVE;
            }
        }
        return MediumStrategy.BATCHED;
    }

    @Override
    public BatchPlan plan(long taskValue, MediumStrategy strategy, List<IAEStack<?>> inputs, IAEStack<?>[] outputs,
        ToLongFunction<IAEStack<?>> available, DoubleUnaryOperator power) {
        // A task of one craft or fewer, a non-batched strategy, or a pattern without inputs always
        // plans a single craft.
        if (strategy != MediumStrategy.BATCHED || taskValue <= 1 || inputs.isEmpty()) {
            return SINGLE;
        }
        long crafts = taskValue;
        // Inputs listed more than once draw from the same stock.
        var merged = new ObjectArrayList<IAEStack<?>>();
        // Example: inputs [2 iron, 1 gold, 3 iron] merge to [5 iron, 1 gold]. Copies are merged,
        // so the pattern's own stacks keep their sizes. Null and empty inputs are skipped.
        for (IAEStack<?> input : inputs) {
            if (input == null || input.getStackSize() <= 0) {
                continue;
            }
            IAEStack<?> same = null;
            for (IAEStack<?> existing : merged) {
                if (existing.equals(input)) {
                    same = existing;
                    break;
                }
            }
            if (same == null) {
                merged.add(input.copy());
            } else {
                // addExact throws ArithmeticException instead of wrapping when the summed sizes
                // exceed a long.
                same.setStackSize(Math.addExact(same.getStackSize(), input.getStackSize()));
            }
        }
        double perCraftPower = 0;
        for (IAEStack<?> input : merged) {
            // Example: with taskValue 100, 5 iron per craft and 230 iron available, the cap is 46.
            // Then 1 gold per craft with 30 gold available lowers it to 30.
            crafts = Math.min(crafts, available.applyAsLong(input) / input.getStackSize());
            perCraftPower += input.getStackSize();
        }
        for (IAEStack<?> output : outputs) {
            if (output != null && output.getStackSize() > 0) {
                // Keeps the output size times crafts within a long; an output of 4 allows at most
                // Long.MAX_VALUE / 4 crafts.
                crafts = Math.min(crafts, Long.MAX_VALUE / output.getStackSize());
            }
        }
        // AE2 charges one unit of power per input item of a craft.
        if (perCraftPower > 0 && crafts > 1) {
            // Example: 6 items per craft and 30 crafts want 180 units; if only 100 is granted,
            // crafts becomes (long)(100.01 / 6) = 16. The 0.01 margins absorb floating-point
            // rounding, so a grant equal to the request is not treated as short.
            double wanted = perCraftPower * crafts;
            double granted = power.applyAsDouble(wanted);
            if (granted < wanted - 0.01) {
                crafts = Math.min(crafts, (long) ((granted + 0.01) / perCraftPower));
            }
        }
        // A cap that leaves 0 or 1 crafts returns SINGLE, so a batch always carries at least two
        // crafts.
        return crafts > 1 ? new Plan(true, crafts) : SINGLE;
    }

    @Override
    public BatchPlan plan(long taskValue, MediumStrategy strategy, List<IAEStack<?>> inputs, IAEStack<?>[] outputs,
        MECraftingInventory inventory, DoubleUnaryOperator power) {
        // Finds availability by simulating an extraction of Long.MAX_VALUE of the input, so the
        // answer is the whole stock and nothing is taken.
        return plan(taskValue, strategy, inputs, outputs, input -> {
            IAEStack<?> request = input.copy();
            request.setStackSize(Long.MAX_VALUE);
            IAEStack<?> found = inventory.extractItems(request, Actionable.SIMULATE);
            return found == null ? 0 : found.getStackSize();
        }, power);
    }

    @Override
    public List<IAEStack<?>> scaleInputs(List<IAEStack<?>> inputs, long crafts) {
        var scaled = new ObjectArrayList<IAEStack<?>>(inputs.size());
        for (IAEStack<?> input : inputs) {
            // Null slots stay null, which keeps positions aligned with the pattern's input list.
            if (input == null) {
                scaled.add(null);
                continue;
            }
            IAEStack<?> copy = input.copy();
            copy.setStackSize(checkedMultiply(input.getStackSize(), crafts));
            scaled.add(copy);
        }
        return scaled;
    }

    @Override
    public CommitResult commit(BatchPlan plan, boolean pushed, long taskValue, int remainingOperations) {
        // A batch that was not pushed, or a plan that is not batched, leaves the task value and
        // operations unchanged.
        if (!pushed || !plan.isBatched()) {
            return new Commit(false, taskValue, remainingOperations);
        }
        // Example: a taskValue of 50 and a batch of 20 store 31, and AE2's own decrement of one
        // then leaves 30, so all 20 crafts are accounted.
        long crafts = plan.getCrafts();
        // The batch must fit inside the task: crafts must lie from 1 to taskValue.
        if (crafts < 1 || crafts > taskValue) {
            throw new IllegalStateException("batch of " + crafts + " crafts exceeds the task value " + taskValue);
        }
        if (remainingOperations < 1) {
            throw new IllegalStateException("no crafting operation left for the batch");
        }
        // AE2 subtracts one craft itself after the dispatch.
        return new Commit(true, taskValue - crafts + 1, remainingOperations);
    }

    @Override
    public <T> SessionConsumption<T> consumeSessions(Deque<SessionSegment<T>> segments, long crafts) {
        var allocations = new ObjectArrayList<SessionAllocation<T>>();
        T first = null;
        long consumed = 0;
        // Walks the segments from the front until the crafts are covered or the deque is empty, so
        // consumed may end below crafts.
        while (consumed < crafts && !segments.isEmpty()) {
            var segment = segments.peekFirst();
            // Example: segments A=3 and B=5 with crafts 6 take 3 from A, which is then polled, and
            // 3 from B, which stays with 2. first is A.
            long take = Math.min(segment.getCrafts(), crafts - consumed);
            if (take > 0) {
                if (allocations.isEmpty()) {
                    first = segment.getSessionId();
                }
                allocations.add(new Allocation<>(take, segment.getSessionId()));
                consumed += take;
                segment.setCrafts(segment.getCrafts() - take);
            }
            // A segment already at zero is also polled here, even though nothing was taken from
            // it, so empty segments cannot stall the loop.
            if (segment.getCrafts() <= 0) {
                segments.pollFirst();
            }
        }
        return new Consumption<>(first, consumed, allocations);
    }

    @Override
    public long checkedMultiply(long a, long b) {
        // multiplyExact throws ArithmeticException on overflow, which is how scaleInputs reports a
        // batch too large for a long.
        return Math.multiplyExact(a, b);
    }
}
