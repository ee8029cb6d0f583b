package com.evrerio.gtnl.quantum;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.PlayerSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.MECraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingPlan;
import com.evrerio.gtnl.common.crafting.quantum.hooks.ticking.TickHandler;
import com.evrerio.gtnl.common.packet.QuantumCraftingModePacket;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest;
import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;
import com.evrerio.gtnl.common.packet.DirePatternHandler;
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;

import appeng.api.AEApi;

import fox.spiteful.avaritia.crafting.ExtremeCraftingManager;

import net.minecraft.item.crafting.IRecipe;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraft.nbt.NBTTagCompound;

import cpw.mods.fml.common.host.Host;

import java.util.List;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Quantum crafting's jobs: the opt-in packet, planning on a grid, starting a plan on a CPU. */
public class QuantumCraftingJobsTest {

    /** A request's screens close on both sides, so the next test's player has only its inventory open. */
    @AfterEach
    void closeTheScreens() {
        QuantumCraftingMoreJobsTest.close(host());
    }

    private static Host host;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    private static int networks;

    /**
     * An ME network as a player builds one: a cable bus with a charged energy cell and a storage bus on a chest, the
     * given stock in its storage.
     */
    static appeng.me.Grid network(IAEItemStack... stock) {
        var bus = UniversalBusJobsTest.cableBus(host(), 60000 + 4 * networks++);
        UniversalBusJobsTest.storage(host, bus, ForgeDirection.NORTH, new TileEntityChest());
        return host.callOnServer(() -> {
            var grid = (appeng.me.Grid) bus.getPart(ForgeDirection.UP).getGridNode().getGrid();
            for (IAEItemStack s : stock) assertNull(storage(grid).injectItems(s, Actionable.MODULATE, null));
            return grid;
        });
    }

    static IMEMonitor<IAEItemStack> storage(IGrid grid) {
        return grid.<IStorageGrid>getCache(IStorageGrid.class).getItemInventory();
    }

    static long stored(IGrid grid, Item item) {
        IAEItemStack found = storage(grid).getStorageList().findPrecise(stack(item, 1));
        return found == null ? 0 : found.getStackSize();
    }

    /** A machine placed and formed with the network's cable at its front: it joins the grid it touches. */
    static <M extends gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase<?> & appeng.me.helpers.IGridProxyable> M machine(
        appeng.me.Grid grid, int id) {
        M machine = MultiblockJobsTest.place(id);
        MultiblockJobsTest.form(machine);
        cable(grid, machine);
        return machine;
    }

    /** An ME controller the player places at the machine's front, joined to the network by its cable. */
    static void cable(appeng.me.Grid grid, gregtech.api.interfaces.metatileentity.IMetaTileEntity machine) {
        var base = machine.getBaseMetaTileEntity();
        var front = base.getFrontFacing();
        int x = base.getXCoord() + front.offsetX, y = base.getYCoord() + front.offsetY, z = base.getZCoord() + front.offsetZ;
        host().callOnServer(() -> {
            var item = new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:tile.BlockController"));
            PlayerInput.use(host.player(), item, x, y, z, ForgeDirection.UP);
            var controller = (appeng.tile.networking.TileController) host.world().func_147438_o(x, y, z);
            return AEApi.instance().createGridConnection(grid.getNodes().get(0), controller.getProxy().getNode());
        });
        host().awaitServerTicks(2);
    }

    public static QuantumComputer quantumComputer(appeng.me.Grid grid) {
        return machine(grid, GTNLMachineID.QUANTUM_COMPUTER.ID);
    }

    static AssemblerMatrix assemblerMatrix(appeng.me.Grid grid, ItemStack... patterns) {
        AssemblerMatrix matrix = machine(grid, GTNLMachineID.ASSEMBLER_MATRIX.ID);
        for (ItemStack pattern : patterns) assertTrue(host().callOnServer(() -> matrix.getInventory().insertPattern(pattern)));
        host().awaitServerTicks(1);
        return matrix;
    }

    /** A recipe of the extreme crafting table: the given items in the grid's first slots make the output. */
    record Extreme(ItemStack out, Item... in) implements IRecipe {
        public boolean func_77569_a(InventoryCrafting grid, World world) {
            for (int i = 0; i < grid.func_70302_i_(); i++) {
                ItemStack s = grid.func_70301_a(i);
                if (i < in.length ? s == null || s.func_77973_b() != in[i] : s != null) return false;
            }
            return true;
        }
        public ItemStack func_77572_b(InventoryCrafting grid) { return out.func_77946_l(); }
        public int func_77570_a() { return in.length; }
        public ItemStack func_77571_b() { return out; }
    }

    private static int encoders;

    /** A dire pattern as a player encodes it: a blank pattern into the encoder, the recipe from NEI, the encode button. */
    static ItemStack direPattern(ItemStack out, Item... in) throws ReflectiveOperationException {
        var h = host();
        ExtremeCraftingManager.getInstance().getRecipeList().add(new Extreme(out, in));
        int x = 2000 + 3 * encoders++, y = 90, z = 5;
        h.runOnServer(() -> h.world().func_147449_b(x, y, z, BlockLoader.direPatternEncoder));
        h.awaitServerTicks(1);
        h.clientTick();
        h.runOnServer(() -> {
            h.player().field_71134_c.func_73078_a(h.player(), h.world(), null, x, y, z, 1, 0.5F, 1F, 0.5F);
            h.player().field_71071_by.func_70437_b(AEApi.instance().definitions().materials().blankPattern().maybeStack(1).get());
            h.player().field_71070_bA.slotClick(82, 0, 0, h.player());
        });
        h.clientTick();
        var recipe = new NBTTagCompound();
        for (int i = 0; i < in.length; i++) recipe.func_74782_a(Integer.toString(i), new ItemStack(in[i]).func_77955_b(new NBTTagCompound()));
        ScienceNotLeisure.network.sendToServer(new DirePatternHandler(DirePatternHandler.SET_RECIPE, recipe));
        h.awaitServerTicks(2);
        press(h.minecraft().field_71462_r, 0);
        h.awaitServerTicks(2);
        ItemStack pattern = h.callOnServer(() -> ((TileEntityDirePatternEncoder) h.world().func_147438_o(x, y, z)).getPatterns().func_70301_a(1));
        h.minecraft().func_147108_a(null);
        h.runOnServer(() -> h.player().func_71053_j());
        assertNotNull(pattern);
        return pattern;
    }

    /** Clicks the open screen's button with that index, as the player does. */
    @SuppressWarnings("unchecked")
    static void press(net.minecraft.client.gui.GuiScreen gui, int index) throws ReflectiveOperationException {
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        PlayerInput.click(host(), ((java.util.List<net.minecraft.client.gui.GuiButton>) buttons.get(gui)).get(index));
    }

    private static int stations;

    /**
     * Opens AE2's screen for the request from a wireless terminal in the player's slot 8, bound to a security
     * station the player placed on the grid; the item to craft is set as the screen's opener sets it. The terminal
     * leaves the inventory once the plan's confirm window is open.
     */
    static void openFromTerminal(appeng.me.Grid grid, appeng.core.sync.GuiBridge screen, IAEStack<?> request) throws Exception {
        var h = host();
        int x = 2100 + 2 * stations++;
        h.callOnServer(() -> {
            var item = new ItemStack((net.minecraft.item.Item) net.minecraft.item.Item.field_150901_e
                .func_82594_a("appliedenergistics2:tile.BlockSecurity"));
            PlayerInput.use(h.player(), item, x, 90, 5, ForgeDirection.UP);
            var station = (appeng.tile.misc.TileSecurity) h.world().func_147438_o(x, 90, 5);
            // Its cable joins the station to the network.
            AEApi.instance().createGridConnection(grid.getNodes().get(0), station.getProxy().getNode());
            var terminal = new ItemStack(com.evrerio.gtnl.loader.MiniTerminalLoader.miniTerminal);
            ((appeng.api.features.IWirelessTermHandler) terminal.func_77973_b()).setEncryptionKey(terminal,
                Long.toString(station.getLocatableSerial()), "net");
            h.player().field_71071_by.field_70462_a[8] = terminal;
            return null;
        });
        // The client's inventory holds the terminal before the screen opens on it.
        h.awaitServerTicks(2);
        h.clientTick();
        h.callOnServer(() -> {
            appeng.util.Platform.openGUI(h.player(), null, net.minecraftforge.common.util.ForgeDirection.UNKNOWN, screen, 8);
            var opened = h.player().field_71070_bA;
            if (opened instanceof ContainerCraftConfirm c) {
                c.setItemToCraft(request);
                h.player().field_71071_by.field_70462_a[8] = null;
            } else ((appeng.container.implementations.ContainerCraftAmount) opened).setItemToCraft(request);
            return null;
        });
    }

    static appeng.client.gui.implementations.GuiCraftConfirm confirm(appeng.me.Grid grid, IAEItemStack request)
        throws Exception {
        return confirm(grid, request, true);
    }

    /**
     * The player's request as AE2's screens make it: the terminal's craft-amount screen (as the mini terminal's
     * craftable entry opens it), the amount typed, quantum mode chosen or not and Next pressed; returns the confirm
     * screen, once the server's confirm container has the plan.
     */
    static appeng.client.gui.implementations.GuiCraftConfirm confirm(appeng.me.Grid grid, IAEItemStack request,
        boolean quantum) throws Exception {
        var h = host();
        openFromTerminal(grid, appeng.core.sync.GuiBridge.GUI_CRAFTING_AMOUNT, request.copy().setStackSize(1));
        // The client opens AE2's screen of the container the server opened; the player types the amount.
        h.clientTick();
        var amount = assertInstanceOf(appeng.client.gui.implementations.GuiCraftAmount.class, h.minecraft().field_71462_r);
        PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_BACK);
        PlayerInput.type(h, Long.toString(request.getStackSize()));
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        var list = (java.util.List<?>) buttons.get(amount);
        // The quantum mode toggle shows once the server has answered that the grid has a quantum CPU.
        h.awaitServerTicks(3);
        h.clientTick();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton toggle
                && toggle.field_146125_m && toggle.getState() != quantum) press(amount, i);
        }
        h.awaitServerTicks(2);
        for (int i = 0; i < list.size(); i++) {
            if ("Next".equals(((net.minecraft.client.gui.GuiButton) list.get(i)).field_146126_j)) press(amount, i);
        }
        // The server opens the confirm window; the client shows its screen, and the plan's size or its error.
        ContainerCraftConfirm confirm = null;
        for (int tick = 0; tick < 400 && (confirm == null || confirm.getUsedBytes() == 0 && confirm.getErrorMessage().isEmpty()); tick++) {
            h.awaitServerTicks(1);
            h.clientTick();
            confirm = h.minecraft().field_71462_r instanceof appeng.client.gui.implementations.GuiCraftConfirm gui
                ? (ContainerCraftConfirm) gui.field_147002_h : null;
        }
        h.runOnServer(() -> h.player().field_71071_by.field_70462_a[8] = null);
        assertTrue(confirm != null && (confirm.getUsedBytes() > 0 || !confirm.getErrorMessage().isEmpty()), "no plan");
        // The packets' handlers run their work on the client's next tick.
        h.clientTick();
        h.clientTick();
        return assertInstanceOf(appeng.client.gui.implementations.GuiCraftConfirm.class, h.minecraft().field_71462_r);
    }

    static void start(appeng.me.Grid grid, IAEItemStack request) throws Exception {
        start(grid, request, true);
    }

    /** The player's request confirmed on its screen: Start sends the plan to a CPU of the grid. */
    static void start(appeng.me.Grid grid, IAEItemStack request, boolean quantum) throws Exception {
        start(confirm(grid, request, quantum));
    }

    static void start(appeng.client.gui.implementations.GuiCraftConfirm gui) throws Exception {
        var h = host();
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        var list = (java.util.List<?>) buttons.get(gui);
        for (int i = 0; i < list.size(); i++) {
            if ("Start".equals(((net.minecraft.client.gui.GuiButton) list.get(i)).field_146126_j)) press(gui, i);
        }
        h.minecraft().func_147108_a(null);
        h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
    }

    static IAEItemStack stack(Item item, long amount) {
        return AEItemStack.create(new ItemStack(item)).setStackSize(amount);
    }

    /** Asks the grid for a job as AE2's crafting cache does and waits for the callback the tick gives. */
    static QuantumCraftingJob<IAEItemStack> plan(IGrid grid, Item item, long amount) throws Exception {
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
        assertFalse(QuantumCraftingMode.shouldUse(network(), source));
        // Leaving the world (the host stops) logs the player out.
        h.stop();
        assertFalse(QuantumCraftingMode.isEnabled(source));
    }

    @Test
    void planUsesStockedIngredientsAndStartsOnACpu() throws Exception {
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG;
        var grid = network(stack(x, 100), stack(y, 64));
        assemblerMatrix(grid, direPattern(new ItemStack(z), x, y));
        var job = plan(grid, z, 64);
        CraftingPlan plan = job.getPlan();
        assertNotNull(plan, job.getErrorMessage());
        assertEquals(Map.of(x, 64L, y, 64L), amounts(plan.usedItems()));
        assertTrue(plan.missingItems().isEmpty());
        assertEquals(64L, plan.patternTimes().values().iterator().nextLong());
        assertFalse(job.isSimulation());

        // The CPU pulls what the plan uses; storage holding 7 of the 64 sticks fails the branch.
        var cpu = new CraftingCPUCluster(null, null);
        var shortStorage = new MECraftingInventory(List.of(stack(x, 7), stack(y, 64)));
        assertThrows(CraftBranchFailure.class, () -> job.startCrafting(shortStorage, cpu, null));
        job.startCrafting(job.getStorageAtBeginning(), new CraftingCPUCluster(null, null), null);
    }

    // With quantum mode off AE2's planner plans the request: books from compasses, compasses from three sticks. A plan
    // short of sticks is a simulation, which Start leaves as it is; one the storage covers starts on the grid's CPU and an ME
    // chisel placed on the cable makes it, the compasses going back to the CPU. A plan whose stock went before Start
    // starts nothing and takes nothing.
    @Test
    void withQuantumModeOffAE2PlansTheRequestAndStartsOnlyWhatTheStorageCovers() throws Exception {
        var h = host();
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG, m = Items.field_151148_bJ,
            c = Items.field_151111_aL;
        var grid = network(stack(x, 64));
        quantumComputer(grid);
        var patterns = List.of(direPattern(new ItemStack(z), c), direPattern(new ItemStack(c), x, x, x));
        var bus = h.callOnServer(() -> ((appeng.parts.AEBasePart) grid.getNodes().get(0).getMachine()).getHost().getTile());
        QuantumCraftingMoreJobsTest.intoChisel(h, bus.field_145851_c, bus.field_145848_d + 1, bus.field_145849_e,
            patterns.toArray(new ItemStack[0]));
        h.awaitServerTicks(1);
        start(grid, stack(z, 100), false);
        var confirm = h.callOnServer(() -> (ContainerCraftConfirm) h.player().field_71070_bA);
        assertTrue(confirm.isSimulation());
        assertFalse(((com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftConfirm) confirm).gtnl$isQuantumJob());
        h.awaitServerTicks(10);
        assertEquals(List.of(64L, 0L), List.of(stored(grid, x), stored(grid, z)));

        start(grid, stack(z, 10), false);
        for (int i = 0; i < 400 && stored(grid, z) < 10; i++) h.awaitServerTicks(1);
        assertEquals(List.of(34L, 0L, 10L), List.of(stored(grid, x), stored(grid, c), stored(grid, z)));

        // A map of the Assembler Matrix takes a wheat and a stick; 20 sticks go between the plan and Start.
        assemblerMatrix(grid, direPattern(new ItemStack(m), y, x));
        h.runOnServer(() -> assertNull(storage(grid).injectItems(stack(y, 20), Actionable.MODULATE, null)));
        var gui = confirm(grid, stack(m, 20), false);
        assertFalse(h.callOnServer(() -> ((ContainerCraftConfirm) h.player().field_71070_bA).isSimulation()));
        h.runOnServer(() -> storage(grid).extractItems(stack(x, 20), Actionable.MODULATE, null));
        start(gui);
        h.awaitServerTicks(10);
        assertEquals(List.of(14L, 20L, 0L), List.of(stored(grid, x), stored(grid, y), stored(grid, m)));
    }

    @Test
    void requestsTheNetworkCannotMakeReportMissingOrFail() throws Exception {
        Item x = Items.field_151055_y, y = Items.field_151015_O, z = Items.field_151122_aG, m = Items.field_151148_bJ;
        // Nothing makes the compass: all 64 are missing. Wheat runs short by 24.
        var job = plan(network(), Items.field_151111_aL, 64);
        assertEquals(Map.of(Items.field_151111_aL, 64L), amounts(job.getPlan().missingItems()));
        assertTrue(job.isSimulation());
        var shortGrid = network(stack(x, 64), stack(y, 40));
        assemblerMatrix(shortGrid, direPattern(new ItemStack(z), x, y));
        var shortJob = plan(shortGrid, z, 64);
        assertEquals(Map.of(y, 24L), amounts(shortJob.getPlan().missingItems()));

        // A ring that never gains (one map from one book, one book from one map) has no plan.
        var ringGrid = network();
        assemblerMatrix(ringGrid, direPattern(new ItemStack(m), z), direPattern(new ItemStack(z), m));
        var ring = plan(ringGrid, m, 4);
        assertNull(ring.getPlan());
        assertEquals("gtnl.quantum_crafting.message.CraftingNoNetOutput", ring.getErrorMessage());

        // A job cannot start before its plan exists.
        var bad = AEItemStack.create(new ItemStack(x));
        var empty = network();
        var unplanned = host().callOnServer(() -> new QuantumCraftingJob<>(host.world(), empty, null, bad,
            CraftingMode.STANDARD, null));
        assertThrows(IllegalStateException.class,
            () -> unplanned.startCrafting(new MECraftingInventory(), new CraftingCPUCluster(null, null), null));
    }

    // A plan missing items tries the other pattern of its output within the fallback time; with 0 s it keeps the first.
    @Test
    void aPlanMissingItemsTriesTheOtherPatternOfItsOutput() throws Exception {
        Item y = Items.field_151148_bJ, z = Items.field_151122_aG, c = Items.field_151111_aL;
        // A book from a compass (nothing makes or stocks one), or from a map, which is stocked.
        var grid = network(stack(y, 64));
        assemblerMatrix(grid, direPattern(new ItemStack(z), c), direPattern(new ItemStack(z), y));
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
        var grid = network(stack(a, 2), stack(b, 10));
        assemblerMatrix(grid, direPattern(new ItemStack(a, 3), a, b));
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
        var grid = network();
        var job = host().callOnServer(() -> new QuantumCraftingJob<>(host.world(), grid, null,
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
        var grid = network(stack(x, 64), stack(y, 64));
        assemblerMatrix(grid, direPattern(new ItemStack(z), x, y));
        // The matrix's pattern makes books craftable in the grid's storage.
        assertTrue(storage(grid).getStorageList().findPrecise(stack(z, 1)).isCraftable());
        var source = new PlayerSource(h.player(), null);
        // Without a Quantum Computer on the grid the request would go on to AE2's own planner.
        ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(true));
        h.awaitServerTicks(3);
        assertFalse(QuantumCraftingMode.shouldUse(grid, source));

        // A formed computer on the grid gives it a quantum CPU: Next plans the request for it, and the confirm
        // container takes the plan and tells the client it is a quantum plan.
        quantumComputer(grid);
        var gui = confirm(grid, stack(z, 64));
        assertTrue(((com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftConfirm) gui.field_147002_h).gtnl$isQuantumJob());
        h.minecraft().func_147108_a(null);
        h.clientPlayer().field_71070_bA = h.clientPlayer().field_71069_bz;
        h.runOnServer(() -> QuantumCraftingMode.setEnabled(h.player(), false));
    }

    @Test
    @SuppressWarnings("unchecked")
    void craftAmountScreenShowsTheModeToggleWhenAQuantumCpuIsThere() throws Exception {
        var h = host();
        var grid = network();
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        net.minecraft.client.gui.GuiButton toggle = null;
        // The grid has no quantum CPU: the server's answer keeps the toggle hidden. Opened again once a formed
        // Quantum Computer is on the grid, the screen shows it.
        for (boolean computer : new boolean[] { false, true }) {
            if (computer) quantumComputer(grid);
            openFromTerminal(grid, appeng.core.sync.GuiBridge.GUI_CRAFTING_AMOUNT, stack(Items.field_151055_y, 1));
            h.clientTick();
            var gui = assertInstanceOf(appeng.client.gui.implementations.GuiCraftAmount.class, h.minecraft().field_71462_r);
            toggle = ((java.util.List<net.minecraft.client.gui.GuiButton>) buttons.get(gui)).stream()
                .filter(b -> b instanceof com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton).findFirst().orElseThrow();
            h.awaitServerTicks(3);
            h.clientTick();
            h.clientTick();
            assertEquals(computer, toggle.field_146125_m);
        }
        h.runOnServer(() -> h.player().field_71071_by.field_70462_a[8] = null);
        var gui = h.minecraft().field_71462_r;

        // Clicking it turns the mode on for this player on the server.
        boolean before = ((com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton) toggle).getState();
        PlayerInput.click(h, toggle);
        h.awaitServerTicks(3);
        assertEquals(!before, QuantumCraftingMode.isEnabled(new PlayerSource(h.player(), null)));
        PlayerInput.click(h, toggle);
        h.minecraft().func_147108_a(null);
        h.runOnServer(() -> h.player().func_71053_j());
    }
}
