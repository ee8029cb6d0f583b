package com.evrerio.gtnl.quantum;

import static com.evrerio.gtnl.quantum.QuantumCraftingJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.security.PlayerSource;
import appeng.crafting.MECraftingInventory;

import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;
import com.evrerio.gtnl.common.crafting.batch.BatchDispatchHooks;
import com.evrerio.gtnl.common.crafting.batch.CraftingBatchPlanner;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.utils.ChiselPatternDetails;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Quantum crafting's further jobs: batch dispatch, CPU detection, plan repair and the cycle tools. */
class QuantumCraftingMoreJobsTest {

    /** An ME Chisel that takes every push and keeps the batch size of each. */
    static final class Chisel extends TileEntityMEChisel implements ICraftingMedium {
        final List<Long> pushes = new ArrayList<>();

        @Override
        public boolean pushPattern(ICraftingPatternDetails details, InventoryCrafting table) {
            pushes.add(((LargeInventoryCrafting) table).getAssemblerSize());
            return true;
        }

        @Override
        public boolean isBusy() {
            return false;
        }
    }

    static final IEnergyGrid POWER = new IEnergyGrid() {
        public boolean isNetworkPowered() { return true; }
        public double extractAEPower(double amt, Actionable mode, PowerMultiplier multiplier) { return amt; }
    };

    /** Submits the job to a quantum CPU, then lets it run unowned (an owner ticks only on a live AE2 node). */
    static ECraftingCPUCluster submit(Grid grid, QuantumCraftingJob<?> job) throws Exception {
        var cpu = new ECraftingCPUCluster(null, null);
        cpu.setAvailableStorage(Long.MAX_VALUE);
        cpu.setVirtualCPUOwner(new QuantumComputer("gtnl_test_quantum_computer"));
        assertNotNull(host().callOnServer(() -> cpu.submitJob(grid, job, new PlayerSource(host().player(), null), null)));
        cpu.setVirtualCPUOwner(null);
        return cpu;
    }

    static ChiselPatternDetails chisel(Item from, Item to) {
        return new ChiselPatternDetails(new ItemStack(Items.field_151148_bJ), stack(from, 1), stack(to, 1));
    }

    @Test
    void theCpuPushesAWholeBatchToAnMEChisel() throws Exception {
        var h = host();
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG;
        var medium = new Chisel();
        var grid = new Grid().stock(x, 100);
        grid.crafting.addCraftingOption(medium, chisel(x, z));
        var job = plan(grid, z, 64);
        assertNotNull(job.getPlan(), job.getErrorMessage());
        var cpu = submit(grid, job);
        // One operation carries all 64 crafts in one push; the CPU used 64 of the 100 sticks.
        h.callOnServer(() -> { cpu.updateCraftingLogic(grid, POWER, grid.crafting); return null; });
        assertEquals(List.of(64L), medium.pushes);
        assertEquals(36L, grid.items.findPrecise(stack(x, 1)).getStackSize());

        // A plain pattern on the same machine is not a compatible pair: one craft per push.
        var plain = new Pattern(of(stack(x, 1)), of(stack(y, 2)));
        var native_ = new Chisel();
        var plainGrid = new Grid().stock(x, 10);
        plainGrid.crafting.addCraftingOption(native_, plain);
        var plainJob = plan(plainGrid, y, 8);
        var plainCpu = submit(plainGrid, plainJob);
        plainCpu.setAccelerators(1);
        h.callOnServer(() -> { plainCpu.updateCraftingLogic(plainGrid, POWER, plainGrid.crafting); return null; });
        assertEquals(List.of(1L, 1L), native_.pushes);
    }

    @Test
    void batchHooksRejectIncompatiblePairsShortExtractionsAndMissingProgress() {
        host();
        Item x = Items.field_151055_y;
        var plain = new Pattern(of(stack(x, 1)), of(stack(x, 2)));
        var chiselPattern = chisel(x, Items.field_151122_aG);
        assertTrue(BatchDispatchHooks.isCompatiblePair(chiselPattern, new Chisel()));
        assertFalse(BatchDispatchHooks.isCompatiblePair(plain, new Chisel()));
        assertFalse(BatchDispatchHooks.isCompatiblePair(chiselPattern, new AssemblerMatrix("gtnl_test_assembler_matrix")));

        // Without the task-progress accessor the dispatch stays native.
        var context = BatchDispatchHooks.beginDispatch(chiselPattern, List.of(new Chisel()), new Object());
        assertFalse(context.isPlannedBatch());
        var inputs = List.<appeng.api.storage.data.IAEStack<?>>of(stack(x, 1));
        assertSame(inputs, BatchDispatchHooks.planExpandedInputs(null, chiselPattern, inputs, POWER, context, null));

        // 7 taken of 10 asked: the batch is rejected and the 7 go back.
        var inv = new MECraftingInventory();
        assertNull(BatchDispatchHooks.validateExtraction(inv, stack(x, 10), stack(x, 7), context));
        assertTrue(context.isRejected());
        assertEquals(7L, inv.getAvailableItem(stack(x, 1)).getStackSize());
        assertNull(BatchDispatchHooks.prepareCommit(context, chiselPattern, null, 1));
        assertEquals(CraftingBatchPlanner.MediumStrategy.NATIVE,
            BatchDispatchHooks.BATCH_PLANNER.resolveMediumStrategy(new it.unimi.dsi.fastutil.booleans.BooleanArrayList(
                new boolean[] { true, false })));
    }
}
