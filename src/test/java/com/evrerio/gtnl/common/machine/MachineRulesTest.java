/*
 * Unit checks, outside a running game, of three small rule holders: the void miner's output filter
 * and energy request, the purification unit's parallel clamp, and the assembler matrix's task
 * queue. The queue test follows one batch through taking, saving to NBT and a failed delivery.
 */
package com.evrerio.gtnl.common.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrixTasks;
import com.evrerio.gtnl.common.machine.purification.PurificationUnitState;
import com.evrerio.gtnl.common.machine.voidminer.VoidMinerHooks;

import appeng.api.storage.data.IAEItemStack;
import appeng.util.item.AEItemStack;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** The rules the machine jobs rest on: filters, parallel caps and work queues. */
class MachineRulesTest {

    @Test
    void voidMinerOreFilterAndPowerRequests() {
        ItemStack ore = new ItemStack(Blocks.field_150354_m), other = new ItemStack(Blocks.field_150346_d);
        // With both lists empty and the flag off, any stack is kept.
        assertTrue(VoidMinerHooks.keepsOutput(List.of(), List.of(), false, ore));
        // A stack found only in the second list is still kept while the flag is off.
        assertTrue(VoidMinerHooks.keepsOutput(List.of(), List.of(ore), false, ore));
        // Turning the flag on drops that same stack.
        assertFalse(VoidMinerHooks.keepsOutput(List.of(), List.of(ore), true, ore));
        // A stack missing from a non-empty first list is dropped.
        assertFalse(VoidMinerHooks.keepsOutput(List.of(ore), List.of(), false, other));
        // A request of zero reports success, and the null arguments must not be needed to get
        // there.
        assertTrue(VoidMinerHooks.drainEnergyInput(0, null, null));
    }

    @Test
    void purificationParallelIsCappedAtItsMaximum() {
        PurificationUnitState state = new PurificationUnitState();
        // Zero is raised to a floor of one, as the next assertion reads back.
        state.setMaxParallel(0);
        assertEquals(1, state.getMaxParallel());
        state.setMaxParallel(16);
        // A request of 40 against a maximum of 16 is cut to 16.
        assertEquals(16, state.limitParallel(40));
        // A zero request stays zero; the floor of one applies only to the stored maximum.
        assertEquals(0, state.limitParallel(0));
    }

    @Test
    void assemblerMatrixQueuesSplitBatchesAndKeepStacksOnAFailedInsert() {
        AssemblerMatrixTasks tasks = new AssemblerMatrixTasks();
        ArrayList<IAEItemStack> outputs = new ArrayList<>();
        outputs.add(AEItemStack.create(new ItemStack(Blocks.field_150342_X, 10)));
        // The null output is accepted beside the 10-item stack and adds nothing to the queue.
        outputs.add(null);
        tasks.accept(List.of(), outputs);
        // Four of the ten items are moved into the batch, and the call returns that count.
        assertEquals(4, tasks.takeBatch(4));
        assertEquals(4, tasks.batchView().get(0).getStackSize());
        NBTTagCompound saved = new NBTTagCompound();
        tasks.writeToNBT(saved);
        // Type 10 asks for a list of compound tags; the saved pending list holds a single entry,
        // so the null output left no entry of its own.
        assertEquals(1, saved.func_150295_c(AssemblerMatrixTasks.PENDING_TAG, 10).func_74745_c());
        // The delivery callback throws, and the exception reaches the caller.
        assertThrows(IllegalStateException.class, () -> tasks.deliverBatch(stack -> {
            throw new IllegalStateException("network gone");
        }));
        // After the failed delivery no batch is left in flight.
        assertFalse(tasks.hasBatch());
        // All 10 come back on request: the 4 from the failed batch rejoin the 6 left pending, and
        // the request of 100 is cut to what is queued.
        assertEquals(10, tasks.takeBatch(100));
    }
}
