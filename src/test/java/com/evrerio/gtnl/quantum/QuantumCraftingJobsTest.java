package com.evrerio.gtnl.quantum;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.IMachineSet;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.events.MENetworkEvent;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.PlayerSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.MECraftingInventory;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.storage.MEMonitorPassThrough;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;
import appeng.util.item.StackList;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingPlan;
import com.evrerio.gtnl.common.crafting.quantum.hooks.ticking.TickHandler;
import com.evrerio.gtnl.common.packet.QuantumCraftingModePacket;

import com.evrerio.gtnl.config.MachineConfig;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.host.Host;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** Quantum crafting's jobs: the opt-in packet, planning on a grid, starting a plan on a CPU. */
class QuantumCraftingJobsTest {

    private static Host host;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    /** A processing pattern: its inputs and outputs as given. */
    record Pattern(IAEStack<?>[] in, IAEStack<?>[] out) implements ICraftingPatternDetails {
        public ItemStack getPattern() { return null; }
        public boolean isValidItemForSlot(int slot, ItemStack stack, World world) { return false; }
        public boolean isCraftable() { return false; }
        public IAEStack<?>[] getAEInputs() { return in; }
        public IAEStack<?>[] getCondensedAEInputs() { return in; }
        public IAEStack<?>[] getCondensedAEOutputs() { return out; }
        public IAEStack<?>[] getAEOutputs() { return out; }
        public IAEItemStack[] getCondensedOutputs() { return new IAEItemStack[0]; }
        public boolean canSubstitute() { return false; }
        public boolean canBeSubstitute() { return false; }
        public ItemStack getOutput(InventoryCrafting inv, World world) { return null; }
    }

    /** A grid with a crafting cache and an item storage. */
    static final class Grid implements IGrid, IStorageGrid {
        final CraftingGridCache crafting = new CraftingGridCache();
        final StackList<IAEItemStack> items = new StackList<>();
        final IMEMonitor<IAEItemStack> monitor = new MEMonitorPassThrough<>(new IMEInventory<IAEItemStack>() {
            public IAEItemStack injectItems(IAEItemStack input, Actionable mode, BaseActionSource src) {
                if (mode == Actionable.MODULATE) items.addStorage(input);
                return null;
            }

            public IAEItemStack extractItems(IAEItemStack request, Actionable mode, BaseActionSource src) {
                IAEItemStack present = items.findPrecise(request);
                if (present == null) return null;
                long taken = Math.min(present.getStackSize(), request.getStackSize());
                if (mode == Actionable.MODULATE) present.setStackSize(present.getStackSize() - taken);
                return request.copy().setStackSize(taken);
            }

            public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out, int iteration) {
                for (IAEItemStack stack : items) out.addStorage(stack.copy());
                return out;
            }
        }, AEItemStackType.ITEM_STACK_TYPE);

        Grid stock(Item item, long amount) {
            items.addStorage(stack(item, amount));
            return this;
        }

        Grid pattern(IAEStack<?>[] in, IAEStack<?>... out) {
            crafting.addCraftingOption(null, new Pattern(in, out));
            return this;
        }

        @SuppressWarnings("unchecked")
        public <C extends IGridCache> C getCache(Class<? extends IGridCache> type) {
            return type.isInstance(crafting) ? (C) crafting : type.isInstance(this) ? (C) this : null;
        }

        public MENetworkEvent postEvent(MENetworkEvent event) { return event; }
        public IMachineSet getMachines(Class<? extends appeng.api.networking.IGridHost> c) { return null; }
        public IMEMonitor<IAEItemStack> getItemInventory() { return monitor; }

        @SuppressWarnings("unchecked")
        public <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type) {
            return type == AEItemStackType.ITEM_STACK_TYPE ? (IMEMonitor<T>) monitor : null;
        }

        public void postAlterationOfStoredItems(IAEStackType<?> t, Iterable<? extends IAEStack<?>> in, BaseActionSource s) {}
    }

    static IAEItemStack stack(Item item, long amount) {
        return AEItemStack.create(new ItemStack(item)).setStackSize(amount);
    }

    static IAEStack<?>[] of(IAEStack<?>... stacks) {
        return stacks;
    }

    /** Asks the grid for a job as AE2's crafting cache does and waits for the callback the tick gives. */
    static QuantumCraftingJob<IAEItemStack> plan(Grid grid, Item item, long amount) throws Exception {
        var done = new CompletableFuture<Object>();
        var job = host().callOnServer(() -> {
            var created = new QuantumCraftingJob<>(host.world(), grid, new PlayerSource(host.player(), null),
                stack(item, amount), CraftingMode.STANDARD, j -> done.complete(j));
            created.schedule();
            return created;
        });
        assertSame(job, done.get(20, TimeUnit.SECONDS));
        return job;
    }

    static Map<Item, Long> amounts(Iterable<? extends it.unimi.dsi.fastutil.objects.Object2LongMap.Entry<AEKey>> counter) {
        var result = new HashMap<Item, Long>();
        for (var entry : counter) {
            var key = (com.evrerio.gtnl.common.crafting.quantum.ae2.StackKey) entry.getKey();
            result.put(((IAEItemStack) key.getStack()).getItem(), entry.getLongValue());
        }
        return result;
    }

    @Test
    void modePacketOptsThePlayerInUntilLogout() {
        var h = host();
        var source = new PlayerSource(h.player(), null);
        ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(true));
        h.awaitServerTicks(3);
        assertTrue(QuantumCraftingMode.isEnabled(source));
        assertFalse(QuantumCraftingMode.isEnabled(new appeng.api.networking.security.MachineSource(null)));
        // No grid, or a grid without a quantum CPU, never uses the quantum planner.
        assertFalse(QuantumCraftingMode.shouldUse(null, source));
        assertFalse(QuantumCraftingMode.shouldUse(new Grid(), source));
        h.runOnServer(() -> FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(h.player())));
        h.awaitServerTicks(1);
        assertFalse(QuantumCraftingMode.isEnabled(source));
    }

    @Test
    void planUsesStockedIngredientsAndStartsOnACpu() throws Exception {
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG;
        var grid = new Grid().stock(x, 100).stock(y, 64).pattern(of(stack(x, 1), stack(y, 1)), stack(z, 1));
        var job = plan(grid, z, 64);
        CraftingPlan plan = job.getPlan();
        assertNotNull(plan, job.getErrorMessage());
        assertEquals(Map.of(x, 64L, y, 64L), amounts(plan.usedItems()));
        assertTrue(plan.missingItems().isEmpty());
        assertEquals(64L, plan.patternTimes().values().iterator().nextLong());
        assertFalse(job.isSimulation());

        // The CPU pulls what the plan uses; storage holding 7 of the 64 sticks fails the branch.
        var cpu = new CraftingCPUCluster(null, null);
        var shortStorage = new MECraftingInventory(java.util.List.of(stack(x, 7), stack(y, 64)));
        assertThrows(CraftBranchFailure.class, () -> job.startCrafting(shortStorage, cpu, null));
        job.startCrafting(job.getStorageAtBeginning(), new CraftingCPUCluster(null, null), null);
    }

    @Test
    void requestsTheNetworkCannotMakeReportMissingOrFail() throws Exception {
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG, m = Items.field_151148_bJ;
        // Nothing makes the compass: all 64 are missing. Wheat runs short by 24.
        var job = plan(new Grid(), Items.field_151111_aL, 64);
        assertEquals(Map.of(Items.field_151111_aL, 64L), amounts(job.getPlan().missingItems()));
        assertTrue(job.isSimulation());
        var shortJob = plan(new Grid().stock(x, 64).stock(y, 40).pattern(of(stack(x, 1), stack(y, 1)), stack(z, 1)), z, 64);
        assertEquals(Map.of(y, 24L), amounts(shortJob.getPlan().missingItems()));

        // A ring that never gains (one map from one book, one book from one map) has no plan.
        var ring = plan(new Grid().pattern(of(stack(z, 1)), stack(m, 1)).pattern(of(stack(m, 1)), stack(z, 1)), m, 4);
        assertNull(ring.getPlan());
        assertEquals("gtnl.quantum_crafting.message.CraftingNoNetOutput", ring.getErrorMessage());

        // A job cannot start before its plan exists.
        var bad = AEItemStack.create(new ItemStack(x));
        var unplanned = host().callOnServer(() -> new QuantumCraftingJob<>(host.world(), new Grid(), null, bad,
            CraftingMode.STANDARD, null));
        assertThrows(IllegalStateException.class,
            () -> unplanned.startCrafting(new MECraftingInventory(), new CraftingCPUCluster(null, null), null));
    }

    // Job 11: a plan missing items tries the other pattern of its output within the fallback time; with 0 s it keeps the first.
    @Test
    void aPlanMissingItemsTriesTheOtherPatternOfItsOutput() throws Exception {
        Item y = Items.field_151015_O, z = Items.field_151122_aG, c = Items.field_151111_aL;
        // A book from a compass (nothing makes or stocks one), or from wheat, which is stocked.
        var grid = new Grid().stock(y, 64).pattern(of(stack(c, 1)), stack(z, 1)).pattern(of(stack(y, 1)), stack(z, 1));
        var plan = plan(grid, z, 8).getPlan();
        assertTrue(plan.missingItems().isEmpty(), plan.missingItems().toString());
        assertEquals(Map.of(y, 8L), amounts(plan.usedItems()));
        int seconds = MachineConfig.quantum_computer.calculationFallbackSeconds;
        MachineConfig.quantum_computer.calculationFallbackSeconds = 0;
        // The calculation log option writes each plan's step breakdown.
        MachineConfig.quantum_computer.enableCalculationLog = true;
        var lines = new java.util.ArrayList<String>();
        var appender = new org.apache.logging.log4j.core.appender.AbstractAppender("gtnl-test", null, null, true,
            org.apache.logging.log4j.core.config.Property.EMPTY_ARRAY) {
            public void append(org.apache.logging.log4j.core.LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        var logger = (org.apache.logging.log4j.core.Logger) com.evrerio.gtnl.ScienceNotLeisure.LOG;
        logger.addAppender(appender);
        try {
            assertEquals(Map.of(c, 8L), amounts(plan(grid, z, 8).getPlan().missingItems()));
            assertTrue(lines.stream().anyMatch(line -> line.startsWith("[QuantumCrafting] steps for ") && line.contains("; 8 x ")),
                lines.toString());
        } finally {
            logger.removeAppender(appender);
            MachineConfig.quantum_computer.enableCalculationLog = false;
            MachineConfig.quantum_computer.calculationFallbackSeconds = seconds;
        }
    }

    @Test
    void selfFeedingPatternPlansFromASeed() throws Exception {
        Item a = Items.field_151014_N, b = Items.field_151015_O;
        // 3 seeds from 1 seed and 1 wheat; 2 seeds in stock start the cycle.
        var grid = new Grid().stock(a, 2).stock(b, 10).pattern(of(stack(a, 1), stack(b, 1)), stack(a, 3));
        var job = plan(grid, a, 5);
        var plan = job.getPlan();
        assertNotNull(plan, job.getErrorMessage());
        assertTrue(plan.missingItems().isEmpty(), plan.missingItems().toString());
        long crafts = plan.patternTimes().values().iterator().nextLong();
        // Each craft gains 2 over the seed it uses: 1 seed + 2 crafts * 2 covers 5.
        assertEquals(3L, crafts);
        assertEquals(Map.of(a, 1L, b, 3L), amounts(plan.usedItems()));
    }

    @Test
    void aJobOfAnEndedSessionIsCancelled() throws Exception {
        var done = new CompletableFuture<Object>();
        var job = host().callOnServer(() -> new QuantumCraftingJob<>(host.world(), new Grid(), null,
            stack(Items.field_151055_y, 1), CraftingMode.STANDARD, j -> done.complete(j)));
        // A new session starts between the request and its calculation.
        TickHandler.instance().openSession();
        host.runOnServer(job::schedule);
        done.get(20, TimeUnit.SECONDS);
        assertTrue(job.isCancelled());
        assertNull(job.getPlan());
    }

    @Test
    void aQuantumPlayerGetsTheQuantumPlannerAndItsTreeOnTheConfirmScreen() throws Exception {
        var h = host();
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG;
        var grid = new Grid().stock(x, 64).stock(y, 64).pattern(of(stack(x, 1), stack(y, 1)), stack(z, 1));
        var cpu = new com.evrerio.gtnl.utils.ECraftingCPUCluster(null, null);
        cpu.setVirtualCPUOwner(new com.evrerio.gtnl.common.machine.multiblock.QuantumComputer("gtnl_test_quantum_computer"));
        grid.crafting.addCPU(cpu);
        var source = new PlayerSource(h.player(), null);
        // Without the opt-in the request goes on to AE2's own planner.
        h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
        assertThrows(UnsupportedOperationException.class, () -> grid.crafting.beginCraftingJob(h.world(), grid, source,
            stack(z, 64), CraftingMode.STANDARD, null));

        ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(true));
        h.awaitServerTicks(3);
        var done = new CompletableFuture<Object>();
        var job = h.callOnServer(() -> grid.crafting.beginCraftingJob(h.world(), grid, source, stack(z, 64),
            CraftingMode.STANDARD, j -> done.complete(j)));
        assertInstanceOf(QuantumCraftingJob.class, job);
        done.get(20, TimeUnit.SECONDS);

        // The confirm container takes the plan and tells the client it is a quantum plan.
        var confirm = new ContainerCraftConfirm(h.player().field_71071_by, null);
        var clientConfirm = new ContainerCraftConfirm(h.clientPlayer().field_71071_by, null);
        h.clientPlayer().field_71070_bA = clientConfirm;
        confirm.setJob(job);
        h.runOnServer(confirm::func_75142_b);
        h.awaitServerTicks(2);
        h.clientTick();
        assertTrue(((com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftConfirm) clientConfirm).gtnl$isQuantumJob());
        assertTrue(confirm.getUsedBytes() > 0);
        h.clientPlayer().field_71070_bA = h.clientPlayer().field_71069_bz;
        h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
    }

    @Test
    @SuppressWarnings("unchecked")
    void craftAmountScreenShowsTheModeToggleWhenAQuantumCpuIsThere() throws Exception {
        var h = host();
        h.runOnServer(() -> h.player().field_71070_bA = new appeng.container.implementations.ContainerCraftAmount(
            h.player().field_71071_by, null));
        var gui = new appeng.client.gui.implementations.GuiCraftAmount(h.clientPlayer().field_71071_by, null);
        h.minecraft().func_147108_a(gui);
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        var toggle = ((java.util.List<net.minecraft.client.gui.GuiButton>) buttons.get(gui)).stream()
            .filter(b -> b instanceof com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton).findFirst().orElseThrow();
        // The grid of this container has no quantum CPU: the server's answer keeps the toggle hidden.
        h.awaitServerTicks(3);
        h.clientTick();
        assertFalse(toggle.field_146125_m);
        h.runOnServer(() -> ScienceNotLeisure.network.sendTo(
            new com.evrerio.gtnl.common.packet.QuantumCraftingAvailabilityPacket(true), h.player()));
        h.awaitServerTicks(2);
        h.clientTick();
        assertTrue(toggle.field_146125_m);

        // Pressing it turns the mode on for this player on the server.
        var pressed = net.minecraft.client.gui.GuiScreen.class.getDeclaredMethod("func_146284_a",
            net.minecraft.client.gui.GuiButton.class);
        pressed.setAccessible(true);
        boolean before = ((com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton) toggle).getState();
        pressed.invoke(gui, toggle);
        h.awaitServerTicks(3);
        assertEquals(!before, QuantumCraftingMode.isEnabled(new PlayerSource(h.player(), null)));
        pressed.invoke(gui, toggle);
        h.minecraft().func_147108_a(null);
        h.runOnServer(() -> h.player().func_71053_j());
    }
}
