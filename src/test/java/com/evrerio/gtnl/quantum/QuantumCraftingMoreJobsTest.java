package com.evrerio.gtnl.quantum;

import static com.evrerio.gtnl.quantum.QuantumCraftingJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AEApi;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.resolvers.CraftableItemResolver;
import appeng.crafting.MECraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.diagnostics.CraftingDiagnosticSessionId;

import com.evrerio.gtnl.client.quantum.CraftConfirmCycles;
import com.evrerio.gtnl.client.quantum.CraftingTreeRings;
import com.evrerio.gtnl.client.quantum.ICraftingTreeCycles;
import com.evrerio.gtnl.client.quantum.RecursivePatternButton;
import com.evrerio.gtnl.common.crafting.batch.BatchDispatchHooks;
import com.evrerio.gtnl.common.crafting.batch.CraftingBatchPlanner;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingCache;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingTree;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrixTasks;
import com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest;
import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;
import com.evrerio.gtnl.loader.BlockLoader;
import appeng.util.item.AEItemStack;
import net.minecraft.nbt.NBTTagCompound;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.utils.ChiselPatternDetails;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import cpw.mods.fml.common.host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Quantum crafting's further jobs: batch dispatch, CPU detection, plan repair and the cycle tools. */
public class QuantumCraftingMoreJobsTest {

    /** A request's screens close on both sides, so the next test's player has only its inventory open. */
    @AfterEach
    void closeTheScreens() {
        close(host());
    }

    static ChiselPatternDetails chisel(Item from, Item to) {
        return new ChiselPatternDetails(new ItemStack(Items.field_151148_bJ), stack(from, 1), stack(to, 1));
    }

    static final Item A = Items.field_151014_N, B = Items.field_151015_O;

    /** A from one B; two B from one A, in an Assembler Matrix: a ring that gains; one B and a Quantum Computer. */
    static appeng.me.Grid ringNetwork() throws Exception {
        var network = network(stack(B, 1));
        quantumComputer(network);
        assemblerMatrix(network, direPattern(new ItemStack(A), B), direPattern(new ItemStack(B, 2), A));
        return network;
    }

    static appeng.me.cache.CraftingGridCache crafting(appeng.me.Grid grid) {
        return grid.getCache(appeng.api.networking.crafting.ICraftingGrid.class);
    }

    // A chisel pattern's 64 crafts go to the ME chisel in one push; the chisel finishes them by its parallel.
    @Test
    void theQuantumCpuPushesAWholeBatchToAnMEChisel() throws Exception {
        var h = host();
        Item x = Items.field_151055_y, z = Items.field_151122_aG;
        var grid = network(stack(x, 100));
        var computer = quantumComputer(grid);
        var pattern = direPattern(new ItemStack(z), x);
        // The player clicks the pattern from the cursor into the chisel's screen; a stick is no pattern and stays out.
        var slots = intoChisel(h, 1300, 90, 9, pattern, new ItemStack(x));
        assertTrue(ItemStack.func_77989_b(pattern, slots.func_70301_a(0)));
        assertNull(slots.func_70301_a(1));
        h.callOnServer(() -> {
            var chisel = (TileEntityMEChisel) h.world().func_147438_o(1300, 90, 9);
            chisel.setParallel(64);
            // Placed, the chisel is on a grid of its own; its cable to the Quantum Computer joins it to the network.
            AEApi.instance().createGridConnection(chisel.getProxy().getNode(), computer.getProxy().getNode());
            return null;
        });
        // The computer's waiting CPU is the one that takes the job.
        var cpus = h.callOnServer(() -> crafting(grid).getCpus());
        start(grid, stack(z, 64));
        // One CPU operation every few ticks: only a batch makes all 64 books this soon.
        h.awaitServerTicks(4);
        assertEquals(64L, stored(grid, z));
        assertEquals(36L, stored(grid, x));
        // The job's diagnostic session traced the whole batch's output.
        assertEquals(64L, traced(cpus, stack(z, 1)));
        // The last book in, the job's CPU is free: the computer keeps only its waiting CPU.
        assertEquals(1, h.callOnServer(() -> computer.getCPUs().size()));
    }

    /** An ME chisel placed; the player opens its screen by a right click and clicks each stack from the cursor into its next slot. */
    public static net.minecraft.inventory.IInventory intoChisel(Host h, int x, int y, int z, ItemStack... stacks) {
        h.runOnServer(() -> h.world().func_147449_b(x, y, z, BlockLoader.meChisel));
        h.awaitServerTicks(1);
        h.clientTick();
        var slots = h.callOnServer(() -> {
            var p = h.player();
            p.field_71134_c.func_73078_a(p, h.world(), null, x, y, z, 1, 0.5F, 0.5F, 0.5F);
            for (int slot = 0; slot < stacks.length; slot++) {
                p.field_71071_by.func_70437_b(stacks[slot].func_77946_l());
                p.field_71070_bA.slotClick(slot, 0, 0, p);
            }
            p.field_71071_by.func_70437_b(null);
            p.func_71053_j();
            return ((TileEntityMEChisel) h.world().func_147438_o(x, y, z)).getPatterns();
        });
        h.clientTick();
        h.minecraft().func_147108_a(null);
        return slots;
    }

    // A dire pattern from the encoder, in an Assembler Matrix, runs its 64 crafts in one push.
    @Test
    void anEncodedDirePatternRunsAsOneBatchOnTheAssemblerMatrix() throws Exception {
        var h = host();
        Item x = Items.field_151055_y, z = Items.field_151122_aG;
        var grid = network(stack(x, 100));
        quantumComputer(grid);
        var matrix = assemblerMatrix(grid, direPattern(new ItemStack(z), x));
        start(grid, stack(z, 64));
        h.awaitServerTicks(4);
        assertEquals(36L, stored(grid, x));
        assertEquals(64L, stored(grid, z) + queued(matrix));
    }

    // A pattern encoded on the pattern terminal's screen with substitutions on lets a plan for glass draw the "Dune"
    // sand storage holds besides the plain sand; the quantum CPU stages that budget and spends it on the crafts it pushes.
    @Test
    void aSubstitutablePatternsPlanBudgetsTheVariantsItDrawsAndItsCpuSpendsThem() throws Exception {
        var h = host();
        Item x = Item.func_150898_a(net.minecraft.init.Blocks.field_150354_m), z = Item.func_150898_a(net.minecraft.init.Blocks.field_150359_w);
        var dune = AEItemStack.create(new ItemStack(x).func_151001_c("Dune")).setStackSize(4);
        var grid = network(stack(x, 4), dune);
        quantumComputer(grid);
        var matrix = assemblerMatrix(grid);
        try {
            PatternTerminalJobsTest.encodeOnTerminal(h, grid, new Extreme(new ItemStack(z), x), true);
            PatternTerminalJobsTest.upload(h);
        } finally {
            PatternTerminalJobsTest.leave(h);
        }
        start(grid, stack(z, 8));
        // The matrix (unpowered here) queues the crafts the CPU pushes: all 8, from 4 sand and the 4 Dune sand.
        for (int i = 0; i < 200 && queued(matrix) < 8; i++) h.awaitServerTicks(1);
        assertEquals(8L, queued(matrix));
        assertEquals(0L, stored(grid, x));
        assertNull(h.callOnServer(() -> storage(grid).getStorageList().findPrecise(dune)));
        // The CPU still waits for the glass: its budget for the pattern's sand input is there, its Dune sand spent.
        var budgets = h.callOnServer(() -> {
            var tag = new NBTTagCompound();
            for (var cpu : crafting(grid).getCpus()) ((CraftingCPUCluster) cpu).writeToNBT(tag);
            return tag.func_150295_c("gtnl:variantBudgets", 10);
        });
        assertEquals(1, budgets.func_74745_c());
        assertTrue(stack(x, 1).equals(appeng.api.storage.data.IAEStack.fromNBTGeneric(budgets.func_150305_b(0).func_74775_l("input"))));
        assertEquals(0, budgets.func_150305_b(0).func_150295_c("variants", 10).func_74745_c());
    }

    /** The crafts' outputs the matrix has taken and not yet delivered. */
    static long queued(AssemblerMatrix matrix) {
        var saved = host().callOnServer(() -> {
            var tag = new NBTTagCompound();
            matrix.saveNBTData(tag);
            return tag;
        });
        long queued = 0;
        for (String queue : new String[] { AssemblerMatrixTasks.PENDING_TAG, AssemblerMatrixTasks.BATCH_TAG }) {
            var list = saved.func_150295_c(queue, 10);
            for (int i = 0; i < list.func_74745_c(); i++) queued += AEItemStack.loadItemStackFromNBT(list.func_150305_b(i)).getStackSize();
        }
        return queued;
    }

    /** How much of {@code stack} the crafts of the diagnostic sessions of the CPUs are expected to give. */
    @SuppressWarnings("unchecked")
    static long traced(Iterable<?> cpus, IAEItemStack stack) throws ReflectiveOperationException {
        long total = 0;
        for (var cpu : cpus) {
            var outputs = (java.util.Map<CraftingDiagnosticSessionId, appeng.api.storage.data.IItemList<IAEStack<?>>>) field(
                CraftingCPUCluster.class, "diagnosticOutputs").get(cpu);
            for (var list : outputs.values()) {
                var found = list.findPrecise(stack);
                if (found != null) total += found.getStackSize();
            }
        }
        return total;
    }

    @Test
    void batchHooksRejectIncompatiblePairsShortExtractionsAndMissingProgress() throws Exception {
        var h = host();
        Item x = Items.field_151055_y;
        var encoded = direPattern(new ItemStack(Items.field_151122_aG), x);
        var plain = h.callOnServer(() -> ((appeng.api.implementations.ICraftingPatternItem) encoded.func_77973_b())
            .getPatternForItem(encoded, h.world()));
        var chiselPattern = chisel(x, Items.field_151122_aG);
        assertTrue(BatchDispatchHooks.isCompatiblePair(chiselPattern, new TileEntityMEChisel()));
        assertFalse(BatchDispatchHooks.isCompatiblePair(plain, new TileEntityMEChisel()));
        assertFalse(BatchDispatchHooks.isCompatiblePair(chiselPattern, new AssemblerMatrix("gtnl_test_assembler_matrix")));

        // Without the task-progress accessor the dispatch stays native.
        var context = BatchDispatchHooks.beginDispatch(chiselPattern, List.of(new TileEntityMEChisel()), new Object());
        assertFalse(context.isPlannedBatch());
        var inputs = List.<IAEStack<?>>of(stack(x, 1));
        assertSame(inputs, BatchDispatchHooks.planExpandedInputs(null, chiselPattern, inputs,
            network().<IEnergyGrid>getCache(IEnergyGrid.class), context, null));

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

    @Test
    @SuppressWarnings("unchecked")
    void onlyAFormedComputersClusterIsAQuantumCpuAndItsPlanViewFitsInTreePackets() throws Exception {
        Item x = Items.field_151055_y, z = Items.field_151122_aG;
        assertFalse(QuantumCraftingJob.isQuantumCPU(new ECraftingCPUCluster(null, null)));
        assertFalse(QuantumCraftingJob.isQuantumCPU(new CraftingCPUCluster(null, null)));
        // Placed with the network's cable at its front, each machine joins that grid once formed and leaves it when
        // broken; the formed computer's CPU is on that grid, and on no other.
        var grid = network();
        assertFalse(QuantumCraftingMode.isAvailable(grid));
        for (int id : new int[] { GTNLMachineID.QUANTUM_COMPUTER.ID, GTNLMachineID.ASSEMBLER_MATRIX.ID }) {
            gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase<?> machine = MultiblockJobsTest.place(id);
            var type = (Class<? extends appeng.api.networking.IGridHost>) machine.getClass();
            cable(grid, machine);
            assertTrue(grid.getMachines(type).isEmpty());
            MultiblockJobsTest.form(machine);
            host().awaitServerTicks(2);
            assertFalse(grid.getMachines(type).isEmpty());
            if (machine instanceof QuantumComputer) {
                assertTrue(QuantumCraftingMode.isAvailable(grid));
                assertFalse(QuantumCraftingMode.isAvailable(network()));
            }
            var base = machine.getBaseMetaTileEntity();
            host().runOnServer(() -> host().world().func_147468_f(base.getXCoord(), base.getYCoord(), base.getZCoord()));
            host().awaitServerTicks(1);
            assertTrue(grid.getMachines(type).isEmpty());
        }
        assertFalse(QuantumCraftingMode.isAvailable(grid));

        // The crafting-tree view: nothing before a plan exists, packets once it does.
        var planned = network(stack(x, 8));
        assemblerMatrix(planned, direPattern(new ItemStack(z), x, x));
        var unplanned = host().callOnServer(() -> new QuantumCraftingJob<>(host().world(), planned, null, stack(z, 4),
            appeng.api.config.CraftingMode.STANDARD, null));
        assertEquals(List.of(), QuantumCraftingTree.createChunks(host().world(), unplanned));
        assertFalse(QuantumCraftingTree.createChunks(host().world(), plan(planned, z, 4)).isEmpty());
    }

    @Test
    void theGridsPatternCacheKeepsItsRevisionUntilThePatternsChange() throws Exception {
        Item x = Items.field_151055_y, z = Items.field_151122_aG;
        var grid = network();
        var matrix = assemblerMatrix(grid, direPattern(new ItemStack(z), x, x));
        appeng.me.cache.CraftingGridCache crafting = grid.getCache(appeng.api.networking.crafting.ICraftingGrid.class);
        var first = host().callOnServer(() -> QuantumCraftingCache.revisionOf(crafting));
        assertSame(first, host().callOnServer(() -> QuantumCraftingCache.revisionOf(crafting)));
        // A pattern inserted into the matrix reaches the grid on a later tick.
        var more = direPattern(new ItemStack(Items.field_151148_bJ), z, z);
        assertTrue(host().callOnServer(() -> matrix.getInventory().insertPattern(more)));
        host().awaitServerTicks(2);
        var second = host().callOnServer(() -> QuantumCraftingCache.revisionOf(crafting));
        assertEquals(first.getId() + 1, second.getId());
        // Equal stacks share one key; null stacks and stacks without an item have none.
        var keys = second.getKeys();
        assertSame(keys.of(stack(x, 3)), keys.of(stack(x, 5)));
        assertNotSame(keys.of(stack(x, 1)), keys.of(stack(z, 1)));
        assertNull(keys.of(null));
    }

    @Test
    void configLimitsAndAnOverflowingRequestFailWithTheirMessages() throws Exception {
        host();
        var config = com.evrerio.gtnl.common.crafting.quantum.core.AEConfig.instance();
        // No limit on an integrated server; the fallback is its configured seconds, never below zero.
        assertEquals(0L, config.getCalculationLimitNanos());
        var settings = com.evrerio.gtnl.config.MachineConfig.quantum_computer;
        int fallback = settings.calculationFallbackSeconds;
        try {
            settings.calculationFallbackSeconds = 5;
            assertEquals(5_000_000_000L, config.getCraftingFallbackNanos());
            settings.calculationFallbackSeconds = -1;
            assertEquals(0L, config.getCraftingFallbackNanos());
        } finally {
            settings.calculationFallbackSeconds = fallback;
        }

        // Two sticks a book: Long.MAX_VALUE books need more sticks than a long holds.
        Item x = Items.field_151055_y, z = Items.field_151122_aG;
        var grid = network(stack(x, 8));
        assemblerMatrix(grid, direPattern(new ItemStack(z), x, x));
        var job = plan(grid, z, Long.MAX_VALUE);
        assertNull(job.getPlan());
        assertEquals("gtnl.quantum_crafting.message.CraftingAmountOverflow", job.getErrorMessage());
    }

    // The confirm screen's button asks for the request's cycles: the report names the machine that holds each pattern
    // and highlights it, and H on the screen highlights them again. A request in no cycle is answered so.
    @Test
    void aCycleReportNamesItsMachinesAndTheHighlightKeyShowsThem() throws Exception {
        var h = host();
        var grid = ringNetwork();
        var cycles = h.callOnServer(() -> RecursivePatternFinder.find(crafting(grid), stack(A, 1), h.world()));
        assertEquals(1, cycles.size());
        assertTrue(cycles.get(0).netOutput());
        assertEquals(2, cycles.get(0).items().size());
        var empty = network();
        assertEquals(List.of(), h.callOnServer(() -> RecursivePatternFinder.find(crafting(empty), stack(A, 1), h.world())));
        var matrix = h.callOnServer(() -> grid.getMachines(AssemblerMatrix.class).iterator().next().getMachine());
        var base = ((AssemblerMatrix) matrix).getBaseMetaTileEntity();
        var at = List.of(base.getXCoord(), base.getYCoord(), base.getZCoord());
        Runnable button = () -> com.evrerio.gtnl.PlayerInput.click(h,
            buttons(h).stream().filter(RecursivePatternButton.class::isInstance).findFirst().orElseThrow());
        try {
            var report = ask(h, grid, stack(A, 1), button);
            assertEquals(List.of("gtnl.recursive_patterns.header", "gtnl.recursive_patterns.cycle.net",
                "gtnl.recursive_patterns.pattern", "gtnl.recursive_patterns.pattern", "gtnl.recursive_patterns.found",
                "gtnl.recursive_patterns.found"), keys(report));
            // Each of the ring's two patterns is in one machine, the matrix, highlighted once for each.
            assertEquals(List.of(1, 1), report.subList(2, 4).stream().map(line -> line.func_150271_j()[1]).toList());
            for (var found : report.subList(4, 6)) assertEquals(at, List.of(found.func_150271_j()).subList(1, 4));
            int before = chat(h).size();
            com.evrerio.gtnl.PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_H);
            assertEquals(keys(report), keys(since(h, before)));
            assertEquals(List.of("gtnl.recursive_patterns.none"), keys(ask(h, grid, stack(Items.field_151055_y, 1), button)));
        } finally {
            close(h);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theConfirmScreensButtonAsksForCyclesAndNoOtherButtonDoes() throws Exception {
        var h = host();
        var grid = ringNetwork();
        try {
            // The result comes back to the open screen, which lists every cycle of a manual query.
            assertEquals("gtnl.recursive_patterns.header", keys(ask(h, grid, stack(A, 1), () -> com.evrerio.gtnl.PlayerInput.click(h,
                buttons(h).stream().filter(RecursivePatternButton.class::isInstance).findFirst().orElseThrow()))).get(0));
            assertEquals(List.of(), ask(h, grid, stack(A, 1), () -> com.evrerio.gtnl.PlayerInput.click(h, buttons(h).get(1))));
        } finally {
            close(h);
        }
    }

    // A ring that never gains (a map from a book, a book from a map) has no plan: the confirm screen shows the
    // plan's error, and a frame of it asks the server for the cycles, lights the cycle button and reports the ring.
    @Test
    void aRingThatNeverGainsShowsItsErrorAndTheScreenFindsItsCycle() throws Exception {
        var h = host();
        Item m = Items.field_151148_bJ, z = Items.field_151122_aG;
        var grid = network();
        quantumComputer(grid);
        assemblerMatrix(grid, direPattern(new ItemStack(m), z), direPattern(new ItemStack(z), m));
        var chat = chat(h);
        int before = chat.size();
        var gui = confirm(grid, stack(m, 4));
        try {
            var plan = (ContainerCraftConfirm) gui.field_147002_h;
            assertEquals(List.of(CraftConfirmCycles.NO_NET_OUTPUT, true), List.of(plan.getErrorMessage(), plan.isSimulation()));
            h.renderFrame(0);
            h.awaitServerTicks(3);
            h.clientTick();
            h.renderFrame(0);
            var button = buttons(h).stream().filter(RecursivePatternButton.class::isInstance).findFirst().orElseThrow();
            assertEquals(true, field(RecursivePatternButton.class, "attention").get(button));
            assertEquals("gtnl.recursive_patterns.blocked", ((ChatComponentTranslation) chat.get(chat.size() - before - 1)).func_150268_i());
        } finally {
            close(h);
            h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
        }
    }

    // A one-level tree folds no ring; a request that a task above it makes closes one, and a click opens it.
    @Test
    void aCraftingTreeFoldsItsRingAndAClickOpensIt() throws Exception {
        var h = host();
        var network = ringNetwork();
        var cycle = h.callOnServer(() -> RecursivePatternFinder.find(crafting(network), stack(A, 1), h.world()).get(0));
        var gui = open(h);
        try {
            var tree = (GuiCraftingTree) field(GuiCraftConfirm.class, "craftingTree").get(gui);
            var rings = (ICraftingTreeCycles) tree;
            // Request A made by a pattern from B: no request closes a ring, so the stock layout puts the task a row down.
            var top = request(A, h.callOnServer(() -> crafting(network).getCraftingFor(stack(A, 1), null, 0, h.world())
                .iterator().next()));
            tree.setRequest(top);
            assertEquals(List.of(0, 1), List.copyOf(CraftingTreeRings.rows(tree).keySet()));
            assertTrue(CraftingTreeRings.fold(tree).isEmpty());
            // No cycle opens before the screen's query is answered.
            assertFalse(rings.gtnl$openCycle(cycle, stack(A, 1)));
        } finally {
            close(h);
        }
        // A quantum plan of the ring: its tree comes to the open confirm screen.
        gui = confirm(network, stack(A, 4));
        try {
            var tree = (GuiCraftingTree) field(GuiCraftConfirm.class, "craftingTree").get(gui);
            var rings = (ICraftingTreeCycles) tree;
            // The ring's members are contracted into its entry, the top request for A; the stock they take stays shown.
            var entry = CraftingTreeRings.allNodes(tree).get(0);
            assertTrue(CraftingTreeRings.request(entry).stack.isSameType(stack(A, 1)));
            // The player turns the screen to its tree and clicks the entry.
            com.evrerio.gtnl.PlayerInput.click(h, (GuiButton) field(GuiCraftConfirm.class, "switchDisplayMode").get(gui));
            com.evrerio.gtnl.PlayerInput.click(h, gui.getGuiLeft() + tree.widgetX + CraftingTreeRings.x(entry) + 1,
                gui.getGuiTop() + tree.widgetY + CraftingTreeRings.y(entry) + 1, 0);
            var ring = rings.gtnl$ringView().ring();
            assertSame(entry, ring.entry());
            assertTrue(CraftingTreeRings.request(ring.backEdges().iterator().next()).stack.isSameType(stack(A, 1)));
            // Escape leaves the ring and keeps the screen.
            com.evrerio.gtnl.PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_ESCAPE);
            assertNull(rings.gtnl$ringView());
            assertSame(gui, h.minecraft().field_71462_r);
            // Back in list mode, once a frame has asked for the cycles, a shift-click on the list's entry for A (the
            // one under the mouse) opens the ring; Escape leaves it for the list again.
            var mode = field(GuiCraftConfirm.class, "displayMode");
            com.evrerio.gtnl.PlayerInput.click(h, (GuiButton) field(GuiCraftConfirm.class, "switchDisplayMode").get(gui));
            h.renderFrame(0);
            h.awaitServerTicks(3);
            h.clientTick();
            var entries = (List<?>) field(GuiCraftConfirm.class, "filteredVisual").get(gui);
            int at = entries.indexOf(entries.stream().filter(stack(A, 1)::isSameType).findFirst().orElseThrow());
            int x = gui.getGuiLeft() + 9 + at % 3 * 67 + 30, y = gui.getGuiTop() + 22 + at / 3 * 23 + 10;
            int[] pixel = com.evrerio.gtnl.PlayerInput.pixel(h, x, y);
            h.mouse(-1, false, pixel[0], pixel[1], 0);
            h.renderFrame(0);
            h.key(org.lwjgl.input.Keyboard.KEY_LSHIFT, true);
            com.evrerio.gtnl.PlayerInput.click(h, x, y, 0);
            h.key(org.lwjgl.input.Keyboard.KEY_LSHIFT, false);
            assertEquals(GuiCraftConfirm.DisplayMode.TREE, mode.get(gui));
            assertNotNull(rings.gtnl$ringView());
            com.evrerio.gtnl.PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_ESCAPE);
            assertEquals(GuiCraftConfirm.DisplayMode.LIST, mode.get(gui));
        } finally {
            close(h);
            h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
        }
    }

    static CraftingRequest request(Item item, appeng.api.networking.crafting.ICraftingPatternDetails pattern) {
        var r = new CraftingRequest(null, stack(item, 1), CraftingRequest.SubstitutionMode.PRECISE, false,
            appeng.api.config.CraftingMode.STANDARD, p -> true);
        if (pattern == null) return r;
        var task = new CraftableItemResolver.CraftFromPatternTask(r, pattern, 0, false, false);
        r.usedResolvers.add(new CraftingRequest.UsedResolverEntry(r, task, stack(item, 1)));
        return r;
    }

    /** Shows the confirm screen on the client as the host does: initGui runs on display. */
    static GuiCraftConfirm open(Host h) {
        var gui = new GuiCraftConfirm(h.clientPlayer().field_71071_by, null);
        h.minecraft().func_147108_a(gui);
        return gui;
    }

    static void close(Host h) {
        h.minecraft().func_147108_a(null);
        h.runOnServer(() -> h.player().func_71053_j());
    }

    /** The buttons of the open screen. */
    @SuppressWarnings("unchecked")
    public static List<GuiButton> buttons(Host h) {
        try {
            return (List<GuiButton>) field(GuiScreen.class, "field_146292_n").get(h.minecraft().field_71462_r);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static java.lang.reflect.Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        var f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Opens the confirm container for the request, runs the query, returns the new chat lines. */
    private static List<ChatComponentTranslation> ask(Host h, appeng.me.Grid grid, IAEStack<?> target, Runnable query)
        throws Exception {
        h.clientTick();
        int before = chat(h).size();
        openFromTerminal(grid, appeng.core.sync.GuiBridge.GUI_CRAFTING_CONFIRM, target);
        // The client opens the confirm screen of the container the server opened.
        h.clientTick();
        query.run();
        h.awaitServerTicks(3);
        h.clientTick();
        return since(h, before);
    }

    @SuppressWarnings("unchecked")
    static List<net.minecraft.util.IChatComponent> chat(Host h) {
        try {
            return (List<net.minecraft.util.IChatComponent>) field(net.minecraft.client.gui.GuiNewChat.class, "chatLines")
                .get(h.minecraft().field_71456_v.func_146158_b());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The chat lines added (newest first in the chat) since it held {@code before}, oldest first. */
    static List<ChatComponentTranslation> since(Host h, int before) {
        var chat = chat(h);
        var lines = new ArrayList<ChatComponentTranslation>();
        for (int i = chat.size() - before - 1; i >= 0; i--) lines.add((ChatComponentTranslation) chat.get(i));
        return lines;
    }

    static List<String> keys(List<ChatComponentTranslation> lines) {
        return lines.stream().map(ChatComponentTranslation::func_150268_i).toList();
    }

    // A gaining ring runs to its end on the quantum CPU: the A it makes on the way stay its seed, and once the last A
    // is in the requester has all 4 and the CPU is free again.
    @Test
    void aGainingRingRunsToItsEndOnTheQuantumCpu() throws Exception {
        var h = host();
        var grid = ringNetwork();
        var computer = h.callOnServer(() -> (QuantumComputer) grid.getMachines(QuantumComputer.class).iterator().next().getMachine());
        var matrix = h.callOnServer(() -> (AssemblerMatrix) grid.getMachines(AssemblerMatrix.class).iterator().next().getMachine());
        MultiblockJobsTest.power(h.callOnServer(() -> matrix.mEnergyHatches.get(0)));
        start(grid, stack(A, 4));
        // Each turn of the ring waits for the matrix's next run, a few seconds apart.
        for (int i = 0; i < 12 && stored(grid, A) < 4; i++) h.awaitServerTicks(100);
        assertEquals(4L, stored(grid, A));
        h.awaitServerTicks(2);
        assertEquals(1, h.callOnServer(() -> computer.getCPUs().size()));
    }
}
