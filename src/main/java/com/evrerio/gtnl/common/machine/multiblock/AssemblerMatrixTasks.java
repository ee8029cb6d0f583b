package com.evrerio.gtnl.common.machine.multiblock;

import appeng.api.storage.data.IAEItemStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Holds the three work queues of an Assembler Matrix: pending outputs, the current batch taken
 * from them, and container returns.
 * <p>
 * All insertion goes through caller-supplied callbacks. Should a callback throw, no stack is
 * lost: {@code sendReturns} and {@code deliverBatch} put the attempted stacks back before the
 * exception propagates.
 */
public class AssemblerMatrixTasks {

    public static final String BATCH_TAG = "CACHED_OUTPUT_ITEMS";
    public static final String PENDING_TAG = "OUTPUT_ITEMS";
    public static final String RETURNS_TAG = "INPUT_ITEMS";

    private final Deque<IAEItemStack> pending = new ArrayDeque<>();
    private final Deque<IAEItemStack> returns = new ArrayDeque<>();
    private final List<IAEItemStack> batch = new ObjectArrayList<>();

    /** Accept items from completed sub-crafts — container returns and machine outputs respectively */
    public void accept(Collection<IAEItemStack> containerReturns, Collection<IAEItemStack> outputs) {
        addAll(returns, containerReturns);
        addAll(pending, outputs);
    }

    public boolean hasPending() { return !pending.isEmpty(); }

    public boolean hasReturns() { return !returns.isEmpty(); }

    /**
     * Try to insert every queued return once. Whatever comes back is queued again at the end.
     * A throwing {@code insert} puts the stack it was holding back at the front.
     */
    public void sendReturns(UnaryOperator<IAEItemStack> insert) {
        // Count down from the size at entry so leftovers appended during this pass are not retried
        // until the next call.
        for (int i = returns.size(); i > 0; i--) {
            IAEItemStack stack = returns.poll();
            if (stack == null) continue;
            IAEItemStack leftover;
            try {
                leftover = insert.apply(stack);
            } catch (RuntimeException exception) {
                // Put the stack back at the front; the stacks not yet polled stay queued behind
                // it.
                returns.addFirst(stack);
                throw exception;
            }
            // A null or empty leftover means the whole stack was inserted.
            if (leftover != null && leftover.getStackSize() > 0) {
                returns.add(leftover);
            }
        }
    }

    /**
     * Requeue the current batch, then move from pending into the batch until it holds
     * {@code parallel} items. A stack larger than the remaining room is split, with the rest
     * rejoining pending.
     *
     * @return The number of items taken
     */
    public long takeBatch(long parallel) {
        // Undelivered batch stacks go back to pending first; with parallel at zero or below, this
        // call only requeues.
        requeueBatch();

        long taken = 0;
        // Bounded by the size at entry, so a split remainder appended to the tail is not taken
        // again in this call.
        for (int i = pending.size(); i > 0 && parallel > 0; i--) {
            IAEItemStack stack = pending.poll();
            if (stack == null || stack.getStackSize() <= 0) continue;

            long size = stack.getStackSize();
            if (size <= parallel) {
                batch.add(stack);
                taken += size;
                parallel -= size;
            } else {
                // Both halves are copies: a stack of 10 with room for 4 puts 4 in the batch and 6
                // at the tail of pending.
                batch.add(stack.copy().setStackSize(parallel));
                pending.add(stack.copy().setStackSize(size - parallel));
                taken += parallel;
                parallel = 0;
            }
        }
        return taken;
    }

    public boolean hasBatch() { return !batch.isEmpty(); }

    /**
     * Insert the batch, clearing it first. Any leftover is appended to pending, and a throwing
     * {@code insert} returns the current and every remaining stack to pending.
     */
    public void deliverBatch(UnaryOperator<IAEItemStack> insert) {
        // Clear the batch before inserting so a throw never leaves a stack in both the batch and
        // pending.
        List<IAEItemStack> delivering = new ObjectArrayList<>(batch);
        batch.clear();

        for (int i = 0; i < delivering.size(); i++) {
            IAEItemStack leftover;
            try {
                leftover = insert.apply(delivering.get(i));
            } catch (RuntimeException exception) {
                // The sublist starts at the stack that threw; stacks inserted before it are not
                // requeued.
                addAll(pending, delivering.subList(i, delivering.size()));
                throw exception;
            }
            if (leftover != null && leftover.getStackSize() > 0) {
                pending.add(leftover);
            }
        }
    }

    /** Return unfinished batch work to pending. */
    public void requeueBatch() {
        addAll(pending, batch);
        batch.clear();
    }

    /** The batch in delivery order, read-only. */
    public List<IAEItemStack> batchView() {
        return Collections.unmodifiableList(batch);
    }

    /** Overwrite the batch with the given stacks */
    public void mirrorBatch(List<IAEItemStack> stacks) {
        batch.clear();
        addAll(batch, stacks);
    }

    public void writeToNBT(NBTTagCompound root) {
        // These keys name saved data; changing them means older saves are not found on load.
        root.func_74782_a(BATCH_TAG, write(batch));
        root.func_74782_a(PENDING_TAG, write(pending));
        root.func_74782_a(RETURNS_TAG, write(returns));
    }

    public void readFromNBT(NBTTagCompound root, Function<NBTTagCompound, IAEItemStack> reader) {
        // Clear first so loading replaces the queues instead of appending to them.
        batch.clear();
        pending.clear();
        returns.clear();
        read(root, BATCH_TAG, reader, batch);
        read(root, PENDING_TAG, reader, pending);
        read(root, RETURNS_TAG, reader, returns);
    }

    /**
     * Null and empty stacks are dropped, so no queue ever holds one.
     */
    private static void addAll(Collection<IAEItemStack> target, Collection<IAEItemStack> stacks) {
        for (IAEItemStack stack : stacks) {
            if (stack != null && stack.getStackSize() > 0) {
                target.add(stack);
            }
        }
    }

    private static NBTTagList write(Collection<IAEItemStack> stacks) {
        NBTTagList list = new NBTTagList();
        for (IAEItemStack stack : stacks) {
            NBTTagCompound tag = new NBTTagCompound();
            stack.writeToNBT(tag);
            list.func_74742_a(tag);
        }
        return list;
    }

    private static void read(NBTTagCompound root, String key, Function<NBTTagCompound, IAEItemStack> reader, Collection<IAEItemStack> target) {
        // Type 10 is the NBT compound tag, the type write() stores.
        NBTTagList list = root.func_150295_c(key, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            IAEItemStack stack = reader.apply(list.func_150305_b(i));
            if (stack != null && stack.getStackSize() > 0) {
                target.add(stack);
            }
        }
    }
}
