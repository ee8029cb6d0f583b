package com.evrerio.gtnl.common.part;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.block.Block;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.client.gui.GuiCustomPriority;
import com.evrerio.gtnl.client.gui.GuiMECellDock;
import com.evrerio.gtnl.client.gui.GuiSuperInterface;
import com.evrerio.gtnl.client.gui.GuiUniversalBusIO;
import com.evrerio.gtnl.client.gui.GuiUniversalStorageBus;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.gui.container.ContainerCustomPriority;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalBusIO;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalStorageBus;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.wireless.WirelessCardJobsTest;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.config.RedstoneMode;
import appeng.api.config.SchedulingMode;
import appeng.api.config.Settings;
import appeng.api.config.Upgrades;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.me.GridAccessException;
import appeng.parts.AEBasePart;
import appeng.tile.networking.TileCableBus;
import appeng.tile.storage.TileDrive;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;

import cpw.mods.fml.common.host.Host;

import gregtech.api.GregTechAPI;

/** The universal import, export and storage buses on a cable bus's grid. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class UniversalBusJobsTest {

    public static final int Y = 120;
    static final Fluid WATER = new Fluid("gtnl_bus_water");

    static Host host() {
        FluidRegistry.registerFluid(WATER);
        return Main.boot();
    }

    public static final class Tank extends TileEntity implements IFluidHandler {

        FluidStack fluid;

        int amount() { return fluid == null ? 0 : fluid.amount; }

        public int fill(ForgeDirection from, FluidStack r, boolean doFill) {
            if (fluid != null && !fluid.isFluidEqual(r)) return 0;
            int n = Math.min(r.amount, 16000 - amount());
            if (doFill && n > 0) fluid = new FluidStack(r.getFluid(), amount() + n);
            return n;
        }

        public FluidStack drain(ForgeDirection from, FluidStack r, boolean doDrain) {
            return fluid != null && fluid.isFluidEqual(r) ? drain(from, r.amount, doDrain) : null;
        }

        public FluidStack drain(ForgeDirection from, int max, boolean doDrain) {
            if (fluid == null) return null;
            FluidStack out = new FluidStack(fluid.getFluid(), Math.min(max, fluid.amount));
            if (doDrain) fluid = fluid.amount == out.amount ? null : new FluidStack(fluid.getFluid(), fluid.amount - out.amount);
            return out;
        }

        public FluidTankInfo[] getTankInfo(ForgeDirection from) { return new FluidTankInfo[] { new FluidTankInfo(fluid, 16000) }; }
    }

    /** AE2's upgrade card of the type. */
    public static ItemStack card(Upgrades type) {
        return new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:item.ItemMultiMaterial"), 1, type.ordinal());
    }

    /** The player opens the part's screen and clicks each card onto a free upgrade slot; returns how many were refused. */
    static int insert(Host h, AEBasePart part, Upgrades... cards) {
        return server(h, () -> {
            activate(h, part);
            Container open = h.player().field_71070_bA;
            IInventory upgrades = ((IUpgradeableHost) part).getInventoryByName("upgrades");
            int refused = 0;
            for (Upgrades type : cards) {
                int slot = 0;
                while (open.field_75151_b.get(slot).field_75224_c != upgrades || open.field_75151_b.get(slot).func_75216_d()) slot++;
                h.player().field_71071_by.func_70437_b(card(type));
                open.slotClick(slot, 0, 0, h.player());
                if (h.player().field_71071_by.func_70445_o() != null) refused++;
                h.player().field_71071_by.func_70437_b(null);
            }
            h.player().func_71128_l();
            return refused;
        });
    }

    static <T> T server(Host h, Supplier<T> task) {
        return h.callOnServer(task::get);
    }

    /** Puts AE2's cable bus at (x, Y, 0) with a charged dense energy cell on top, placed as a player places parts. */
    public static TileCableBus cableBus(Host h, int x) {
        return server(h, () -> {
            h.world().func_147449_b(x, Y, 0, (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockCableBus"));
            TileCableBus tile = (TileCableBus) h.world().func_147438_o(x, Y, 0);
            place(h, tile, GTNLItemList.PartDenseEnergyCell, ForgeDirection.UP);
            ((PartEnergyCellBase) tile.getPart(ForgeDirection.UP)).injectAEPower(1_000_000, Actionable.MODULATE);
            return tile;
        });
    }

    /** The player right-clicks the bus's side holding the part item. */
    public static <P> P place(Host h, TileCableBus tile, GTNLItemList part, ForgeDirection side) {
        ItemStack held = part.get(1);
        h.player().field_71071_by.func_70299_a(h.player().field_71071_by.field_70461_c, held);
        h.player().func_70095_a(false);
        assertTrue(h.player().field_71134_c.func_73078_a(h.player(), h.world(), held, tile.field_145851_c,
            tile.field_145848_d, tile.field_145849_e, side.ordinal(), 0.5F, 0.5F, 0.5F));
        return (P) tile.getPart(side);
    }

    /** The player right-clicks the part's face with an empty hand, as the host's block activation does. */
    public static boolean activate(Host h, AEBasePart part) {
        TileEntity tile = part.getHost().getTile();
        ForgeDirection side = part.getSide();
        h.player().field_71071_by.func_70299_a(h.player().field_71071_by.field_70461_c, null);
        return h.player().field_71134_c.func_73078_a(h.player(), h.world(), null, tile.field_145851_c, tile.field_145848_d,
            tile.field_145849_e, side.ordinal(), 0.5F + side.offsetX / 2F, 0.5F + side.offsetY / 2F, 0.5F + side.offsetZ / 2F);
    }

    /** Storage for the bus's grid as a player gives it: the inventory beside the bus, a storage bus facing it. */
    public static <T extends TileEntity> T storage(Host h, TileCableBus tile, ForgeDirection side, T inventory) {
        return server(h, () -> {
            h.world().func_147455_a(tile.field_145851_c + side.offsetX, tile.field_145848_d + side.offsetY,
                tile.field_145849_e + side.offsetZ, inventory);
            place(h, tile, GTNLItemList.PartUniversalStorageBus, side);
            return inventory;
        });
    }

    static <T extends TileEntity> T neighbour(Host h, TileCableBus tile, ForgeDirection side, T placed) {
        server(h, () -> {
            h.world().func_147455_a(tile.field_145851_c + side.offsetX, Y, side.offsetZ, placed);
            return null;
        });
        return placed;
    }

    static IMEMonitor network(TileCableBus tile, IAEStackType<?> type) {
        try {
            return ((AEBasePart) tile.getPart(ForgeDirection.UP)).getProxy().getStorage().getMEMonitor((IAEStackType) type);
        } catch (GridAccessException e) {
            throw new AssertionError(e);
        }
    }

    static long stored(Host h, TileCableBus tile, IAEStack<?> probe) {
        return server(h, () -> {
            IAEStack found = network(tile, probe.getStackType()).getStorageList().findPrecise(probe);
            return found == null ? 0L : found.getStackSize();
        });
    }

    static void until(Host h, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) h.awaitServerTicks(1);
        assertTrue(done.getAsBoolean());
    }

    static int count(Host h, TileEntityChest chest) {
        return server(h, () -> {
            int n = 0;
            for (int s = 0; s < chest.func_70302_i_(); s++) if (chest.func_70301_a(s) != null) n += chest.func_70301_a(s).field_77994_a;
            return n;
        });
    }

    static TileEntityChest sticks(int amount) {
        TileEntityChest chest = new TileEntityChest();
        for (int s = 0; amount > 0; s++, amount -= 64) chest.func_70299_a(s, new ItemStack(Items.field_151055_y, Math.min(64, amount)));
        return chest;
    }

    /** Clicks the part as the player (sneaking or not); returns what it answered and the container it left open. */
    static Object[] click(Host h, AEBasePart part, boolean sneaking) {
        return opened(h, () -> {
            boolean was = h.player().func_70093_af();
            h.player().func_70095_a(sneaking);
            boolean handled = activate(h, part);
            h.player().func_70095_a(was);
            return handled;
        });
    }

    /** Runs the action on the server; returns its answer and the container it opened, which is closed again. */
    static Object[] opened(Host h, Supplier<Object> action) {
        h.minecraft().func_147108_a(null);
        h.clientPlayer().field_71070_bA = h.clientPlayer().field_71069_bz;
        Object[] result = server(h, () -> {
            Container before = h.player().field_71070_bA;
            Object answer = action.get();
            Container open = h.player().field_71070_bA;
            if (open != before) h.player().func_71128_l();
            return new Object[] { answer, open == before ? null : open };
        });
        h.clientTick();
        h.minecraft().func_147108_a(null);
        return result;
    }

    static void remove(Host h, int x) {
        server(h, () -> {
            h.world().func_147475_p(x, Y, 0);
            h.world().func_147475_p(x + 1, Y, 0);
            h.world().func_147475_p(x, Y, 1);
            return null;
        });
    }

    static final IAEStack STICK = AEItemStack.create(new ItemStack(Items.field_151055_y));

    @Test
    void importBusPullsEveryTypeFromItsTargetAtItsRate() {
        Host h = host();
        IAEStack water = AEFluidStack.create(new FluidStack(WATER, 1));
        TileCableBus tile = cableBus(h, 3000);
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.EAST, sticks(100));
        Tank tank = neighbour(h, tile, ForgeDirection.SOUTH, new Tank());
        tank.fluid = new FluidStack(WATER, 5000);
        storage(h, tile, ForgeDirection.NORTH, new TileEntityChest());
        storage(h, tile, ForgeDirection.DOWN, new Tank());
        PartUniversalImportBus toChest = server(h, () -> {
            place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.SOUTH);
            return place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.EAST);
        });
        // One pass with no cards: one operation, 1 item or 1000 mB.
        until(h, () -> stored(h, tile, STICK) > 0);
        assertEquals(1, stored(h, tile, STICK));
        assertEquals(99, count(h, chest));
        assertEquals(1000, stored(h, tile, water));
        // 2 SPEED + 1 SUPERSPEED: 32 + 16 operations in the next pass. The bus takes no inverter.
        assertEquals(1, insert(h, toChest, Upgrades.SPEED, Upgrades.INVERTER, Upgrades.SPEED, Upgrades.SUPERSPEED));
        until(h, () -> stored(h, tile, STICK) > 1);
        assertEquals(49, stored(h, tile, STICK));
        assertEquals(51, count(h, chest));
        // Nothing in front: the bus sleeps. A sneaking click is not handled; a click opens the bus screen.
        PartUniversalImportBus toAir = server(h, () -> place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.WEST));
        assertEquals(TickRateModulation.SLEEP, server(h, toAir::doBusWork));
        assertArrayEquals(new Object[] { false, null }, click(h, toChest, true));
        Object[] clicked = click(h, toChest, false);
        assertEquals(true, clicked[0]);
        assertInstanceOf(ContainerUniversalBusIO.class, clicked[1]);
        remove(h, 3000);
        // Off the grid the bus is idle.
        assertEquals(TickRateModulation.IDLE, server(h, toChest::doBusWork));
    }

    // A grid holds only what its storage takes: with none the import bus leaves the sticks in their chest. A bus with
    // a storage bus placed beside joins the grid and takes them; broken away again, it keeps them, and sticks put
    // back into the first chest stay there.
    @Test
    void anImportBusMovesOnlyWhatTheGridsStorageTakesAndASplitLosesNothing() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3400);
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.EAST, sticks(3));
        server(h, () -> place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.EAST));
        h.awaitServerTicks(50);
        assertEquals(3, count(h, chest));
        TileCableBus other = server(h, () -> {
            h.world().func_147449_b(3400, Y, 1, (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockCableBus"));
            return (TileCableBus) h.world().func_147438_o(3400, Y, 1);
        });
        TileEntityChest store = storage(h, other, ForgeDirection.SOUTH, new TileEntityChest());
        until(h, () -> count(h, store) == 3);
        assertEquals(0, count(h, chest));
        server(h, () -> h.world().func_147468_f(3400, Y, 1));
        server(h, () -> {
            chest.func_70299_a(0, new ItemStack(Items.field_151055_y, 2));
            return null;
        });
        h.awaitServerTicks(50);
        assertEquals(List.of(2, 3), List.of(count(h, chest), count(h, store)));
        remove(h, 3400);
    }

    /** A click at a point of the open container screen, in its own coordinates (from its left and top). */
    public static void clickAt(Host h, int x, int y) {
        GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
        PlayerInput.click(h, gui.getGuiLeft() + x, gui.getGuiTop() + y, 0);
    }

    /** The slot of the open screen that holds the item. */
    public static Slot slotOf(Host h, Item item) {
        for (Slot slot : h.clientPlayer().field_71070_bA.field_75151_b) {
            if (slot.func_75216_d() && slot.func_75211_c().func_77973_b() == item) return slot;
        }
        return fail("No slot holds " + item);
    }

    @Test
    void exportBusPushesWhatItsScreenConfigures() {
        Host h = host();
        IAEStack water = AEFluidStack.create(new FluidStack(WATER, 1));
        TileCableBus tile = cableBus(h, 3100);
        Tank tank = neighbour(h, tile, ForgeDirection.EAST, new Tank());
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.SOUTH, new TileEntityChest());
        storage(h, tile, ForgeDirection.NORTH, new TileEntityChest());
        storage(h, tile, ForgeDirection.DOWN, new Tank());
        PartUniversalExportBus toChest = server(h, () -> {
            network(tile, AEFluidStackType.FLUID_STACK_TYPE).injectItems(water.copy().setStackSize(5000), Actionable.MODULATE, null);
            network(tile, AEItemStackType.ITEM_STACK_TYPE).injectItems(STICK.copy().setStackSize(64), Actionable.MODULATE, null);
            h.player().field_71071_by.field_70462_a[9] = new ItemStack(Items.field_151055_y);
            return place(h, tile, GTNLItemList.PartUniversalExportBus, ForgeDirection.SOUTH);
        });
        PartUniversalExportBus unset = server(h, () -> place(h, tile, GTNLItemList.PartUniversalExportBus, ForgeDirection.EAST));
        h.awaitServerTicks(1);
        h.clientTick();
        // The player opens the chest-side bus's screen, takes a stick on the mouse, clicks it into the middle config
        // slot and puts it back; the client's screen shows what the server's bus took.
        server(h, () -> activate(h, toChest));
        h.clientTick();
        GuiUniversalBusIO gui = assertInstanceOf(GuiUniversalBusIO.class, h.minecraft().field_71462_r);
        Slot stick = slotOf(h, Items.field_151055_y);
        clickAt(h, stick.field_75223_e + 8, stick.field_75221_f + 8);
        clickAt(h, 80 + 8, 40 + 8);
        clickAt(h, stick.field_75223_e + 8, stick.field_75221_f + 8);
        until(h, () -> count(h, chest) > 0);
        h.clientTick();
        assertTrue(STICK.equals(gui.virtualSlots[0].getAEStack()));
        assertEquals(64, count(h, chest) + stored(h, tile, STICK));
        // An empty hand clears the slot: no more sticks leave.
        clickAt(h, 80 + 8, 40 + 8);
        h.awaitServerTicks(2);
        int left = count(h, chest);
        h.awaitServerTicks(40);
        assertEquals(left, count(h, chest));
        assertTrue(left < 64);
        PlayerInput.closeScreen(h);
        // Nothing configured: nothing leaves, the bus slows down.
        assertEquals(TickRateModulation.SLOWER, server(h, unset::doBusWork));
        assertEquals(0, tank.amount());
        assertEquals(5000, stored(h, tile, water));
        NBTTagCompound saved = new NBTTagCompound();
        unset.writeToNBT(saved);
        assertTrue(saved.func_74764_b(PartUniversalExportBus.NBT_NEXT_SLOT));
        server(h, () -> h.player().field_71071_by.field_70462_a[9] = null);
        remove(h, 3100);
    }

    @Test
    void storageBusOffersTheFacingInventoryAsGridStorage() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3200);
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.EAST, sticks(64));
        PartUniversalStorageBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalStorageBus, ForgeDirection.EAST));
        // The grid lists the chest, and what it stores goes into the chest.
        assertEquals(64, stored(h, tile, STICK));
        assertEquals(1, server(h, () -> bus.getCellArray(AEItemStackType.ITEM_STACK_TYPE).size()));
        server(h, () -> network(tile, AEItemStackType.ITEM_STACK_TYPE).injectItems(STICK.copy().setStackSize(10), Actionable.MODULATE, null));
        assertEquals(74, count(h, chest));
        // The player clicks a wheat from the mouse into the bus screen's first config slot: on the bus's next grid tick
        // the chest takes only wheat.
        h.awaitServerTicks(1);
        h.clientTick();
        server(h, () -> {
            h.player().field_71071_by.field_70462_a[9] = new ItemStack(Items.field_151015_O);
            return activate(h, bus);
        });
        h.clientTick();
        Slot wheat = slotOf(h, Items.field_151015_O);
        clickAt(h, wheat.field_75223_e + 8, wheat.field_75221_f + 8);
        clickAt(h, 8 + 8, 29 + 8);
        clickAt(h, wheat.field_75223_e + 8, wheat.field_75221_f + 8);
        h.awaitServerTicks(2);
        PlayerInput.closeScreen(h);
        until(h, () -> server(h, () -> bus.resetCacheLogic == 0));
        Supplier<Long> refused = () -> server(h, () -> {
            IAEStack left = network(tile, AEItemStackType.ITEM_STACK_TYPE).injectItems(STICK.copy().setStackSize(10), Actionable.MODULATE, null);
            return left == null ? 0L : left.getStackSize();
        });
        assertEquals(10L, refused.get());
        assertEquals(74, count(h, chest));
        // An inverter makes the filter a blacklist; the bus takes one.
        assertEquals(1, insert(h, bus, Upgrades.INVERTER, Upgrades.INVERTER));
        until(h, () -> server(h, () -> bus.resetCacheLogic == 0));
        assertEquals(0L, refused.get());
        assertEquals(84, count(h, chest));
        // Clicks: sneaking is not handled; a click opens the bus screen.
        assertArrayEquals(new Object[] { false, null }, click(h, bus, true));
        Object[] clicked = click(h, bus, false);
        assertInstanceOf(ContainerUniversalStorageBus.class, clicked[1]);
        server(h, () -> h.player().field_71071_by.field_70462_a[9] = null);
        remove(h, 3200);
    }

    // AE2's setting buttons on the export bus's screen: a click turns the part's setting on the server, a right click
    // turns it back, and the screen shows the new value.
    @Test
    void theExportBusScreensSettingButtonsTurnThePartsSettings() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3700);
        PartUniversalExportBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalExportBus, ForgeDirection.EAST));
        insert(h, bus, Upgrades.CAPACITY, Upgrades.FUZZY);
        h.awaitServerTicks(1);
        h.clientTick();
        PlayerInput.closeScreen(h);
        server(h, () -> activate(h, bus));
        h.clientTick();
        GuiUniversalBusIO gui = assertInstanceOf(GuiUniversalBusIO.class, h.minecraft().field_71462_r);
        List<Object> seen = new ArrayList<>();
        // The scheduling mode's button (left, right, right), then the fuzzy mode's (left).
        for (int[] click : new int[][] { { 68, 0 }, { 68, 1 }, { 68, 1 }, { 28, 0 } }) {
            PlayerInput.frame(h, 0, 0);
            PlayerInput.click(h, gui.getGuiLeft() - 10, gui.getGuiTop() + click[0] + 8, click[1]);
            h.awaitServerTicks(2);
            h.clientTick();
            seen.add(server(h, () -> bus.getConfigManager().getSetting(click[0] == 68 ? Settings.SCHEDULING_MODE : Settings.FUZZY_MODE)));
        }
        PlayerInput.frame(h, 0, 0);
        assertEquals(List.of(SchedulingMode.ROUNDROBIN, SchedulingMode.DEFAULT, SchedulingMode.RANDOM, FuzzyMode.PERCENT_99), seen);
        assertEquals("SCHEDULING_MODE: RANDOM", gui.schedulingMode.getMessage());
        assertEquals(FuzzyMode.PERCENT_99, ((ContainerUniversalBusIO) h.clientPlayer().field_71070_bA).fzMode);
        PlayerInput.closeScreen(h);
        remove(h, 3700);
    }

    // A redstone card: its mode, turned with the bus screen's button to "with signal", keeps the import bus still until
    // the player turns on a lever beside it; "once per pulse" moves one batch each time the lever goes on.
    @Test
    void aRedstoneCardMakesTheImportBusWorkAsItsSignalSays() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3900);
        TileEntityChest store = storage(h, tile, ForgeDirection.NORTH, new TileEntityChest());
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.EAST, new TileEntityChest());
        PartUniversalImportBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.EAST));
        server(h, () -> h.world().func_147449_b(3899, Y, 0, Blocks.field_150442_at));
        h.awaitServerTicks(1);
        h.clientTick();
        // The player, looking at the lever from the south, right-clicks it; or clicks the bus screen's redstone button once.
        Runnable lever = () -> {
            PlayerInput.aimAt(h, 3899, Y, 0, ForgeDirection.SOUTH);
            PlayerInput.click(h, 1);
            h.awaitServerTicks(2);
            h.clientTick();
        };
        insert(h, bus, Upgrades.REDSTONE);
        h.clientTick();
        PlayerInput.closeScreen(h);
        Runnable turn = () -> {
            server(h, () -> activate(h, bus));
            h.clientTick();
            GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
            PlayerInput.frame(h, 0, 0);
            PlayerInput.click(h, gui.getGuiLeft() - 10, gui.getGuiTop() + 16, 0);
            h.awaitServerTicks(2);
            h.clientTick();
            PlayerInput.closeScreen(h);
        };
        turn.run();
        turn.run();
        assertEquals(RedstoneMode.HIGH_SIGNAL, server(h, () -> bus.getConfigManager().getSetting(Settings.REDSTONE_CONTROLLED)));
        server(h, () -> {
            chest.func_70299_a(0, new ItemStack(Items.field_151055_y, 20));
            return null;
        });
        h.awaitServerTicks(60);
        assertEquals(0, count(h, store));
        lever.run();
        assertEquals(8, h.minecraft().field_71441_e.func_72805_g(3899, Y, 0));
        until(h, () -> count(h, store) > 0);
        lever.run();
        turn.run();
        int before = count(h, store);
        h.awaitServerTicks(60);
        assertEquals(before, count(h, store));
        lever.run();
        h.awaitServerTicks(60);
        assertEquals(before + 1, count(h, store));
        remove(h, 3900);
        server(h, () -> h.world().func_147468_f(3899, Y, 0));
    }

    // The ore filter card's tab opens AE2's filter screen: what the player types there and sends with Enter is the
    // import bus's filter, and the screen shows the bus's filter when reopened, so typing goes on from it.
    @Test
    void anOreFilterTypedIntoTheBusScreenPicksWhatTheImportBusMoves() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3800);
        TileEntityChest store = storage(h, tile, ForgeDirection.NORTH, new TileEntityChest());
        TileEntityChest chest = neighbour(h, tile, ForgeDirection.EAST, new TileEntityChest());
        PartUniversalImportBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalImportBus, ForgeDirection.EAST));
        insert(h, bus, Upgrades.ORE_FILTER);
        h.awaitServerTicks(1);
        h.clientTick();
        PlayerInput.closeScreen(h);
        List<String> drawn = new ArrayList<>();
        FontRenderer font = PlayerInput.recordFont(h, drawn);
        try {
            for (String typed : new String[] { "oreA", "d*" }) {
                server(h, () -> activate(h, bus));
                h.clientTick();
                clickAt(h, 154 + 11, 11);
                h.awaitServerTicks(2);
                h.clientTick();
                PlayerInput.type(h, typed);
                // What is typed is in the field in the next frame; Enter sets the filter.
                drawn.clear();
                h.renderFrame(0.0F);
                assertTrue(drawn.stream().anyMatch(text -> text.endsWith(typed)), drawn.toString());
                PlayerInput.type(h, "\r");
                h.awaitServerTicks(2);
            }
        } finally {
            h.minecraft().field_71466_p = font;
        }
        assertNull(h.minecraft().field_71462_r);
        // Sticks, oreAdamantium and oreAlmandine: only the ore the filter names moves.
        server(h, () -> {
            chest.func_70299_a(0, new ItemStack(Items.field_151055_y, 3));
            chest.func_70299_a(1, new ItemStack(GregTechAPI.sBlockOres1, 2, 0));
            chest.func_70299_a(2, new ItemStack(GregTechAPI.sBlockOres1, 4, 1));
            return null;
        });
        until(h, () -> count(h, store) == 2);
        h.awaitServerTicks(20);
        assertEquals(List.of(2, 7), List.of(count(h, store), count(h, chest)));
        remove(h, 3800);
    }

    /** Clicks a button of the screen the client shows; returns the screen shown once the server answered. */
    public static GuiScreen press(Host h, GuiButton button) {
        PlayerInput.click(h, button);
        h.awaitServerTicks(2);
        h.clientTick();
        return h.minecraft().field_71462_r;
    }

    // A cell dock placed from its item opens its screen; the priority tab of a dock, a storage bus
    // and a Super Interface block opens the priority screen, whose buttons set a priority that reaches the host.
    // Reopened, the screen steps from the priority the host has.
    @Test
    void partsAndInterfacesOpenThePriorityScreenFromTheirTab() throws ReflectiveOperationException {
        Host h = host();
        TileCableBus tile = cableBus(h, 3300);
        PartMECellDock dock = server(h, () -> place(h, tile, GTNLItemList.PartMECellDock, ForgeDirection.EAST));
        PartUniversalStorageBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalStorageBus, ForgeDirection.WEST));
        server(h, () -> h.world().func_147449_b(3302, Y, 0, BlockLoader.superInterface));
        h.awaitServerTicks(1);
        h.clientTick();
        TileEntitySuperInterface block = (TileEntitySuperInterface) h.world().func_147438_o(3302, Y, 0);

        Runnable useBlock = () -> h.player().field_71134_c.func_73078_a(h.player(), h.world(), null, 3302, Y, 0, 1, 0.5F, 1F, 0.5F);
        Object[][] hosts = { { dock, (Runnable) () -> activate(h, dock), List.of("+10", "-1") },
            { bus, (Runnable) () -> activate(h, bus), List.of("-100", "+1") },
            { block, useBlock, List.of("+1000", "+100") }, { block, useBlock, List.of("+1", "+10") } };
        for (Object[] each : hosts) {
            h.minecraft().func_147108_a(null);
            server(h, () -> {
                ((Runnable) each[1]).run();
                return null;
            });
            h.clientTick();
            GuiScreen screen = h.minecraft().field_71462_r;
            GuiButton tab = screen instanceof GuiMECellDock d ? d.priority
                : screen instanceof GuiUniversalStorageBus b ? b.priority : ((GuiSuperInterface) screen).priority;
            GuiScreen priorityScreen = press(h, tab);
            assertInstanceOf(GuiCustomPriority.class, priorityScreen);
            assertSame(each[0], ((ContainerCustomPriority) h.player().field_71070_bA).getTarget());
            // The player presses the screen's step buttons; each sends the new priority to the server.
            var buttons = GuiScreen.class.getDeclaredField("field_146292_n");
            buttons.setAccessible(true);
            for (Object label : (List<?>) each[2]) {
                press(h, ((List<?>) buttons.get(priorityScreen)).stream().map(GuiButton.class::cast)
                    .filter(b -> label.equals(b.field_146126_j)).findFirst().orElseThrow());
            }
        }
        assertEquals(List.of(9, -99, 1111), List.of(dock.getPriority(), bus.getPriority(), block.getPriority()));
        // The Super Interface block keeps its priority through a save.
        assertEquals(1111, (int) server(h, () -> {
            NBTTagCompound saved = new NBTTagCompound();
            block.func_145841_b(saved);
            return ((TileEntitySuperInterface) TileEntity.func_145827_c(saved)).getPriority();
        }));
        server(h, () -> {
            h.player().func_71053_j();
            h.world().func_147468_f(3302, Y, 0);
            return null;
        });
        h.clientPlayer().func_71053_j();
        remove(h, 3300);
    }

    // A chest the player places in front of a storage bus that its grid has already asked is used: placing a block
    // tells its neighbours, the cable bus tells its parts.
    @Test
    void aChestPlacedInFrontOfAStorageBusLaterIsUsed() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3500);
        server(h, () -> place(h, tile, GTNLItemList.PartUniversalStorageBus, ForgeDirection.EAST));
        Supplier<IAEStack> refused = () -> server(h, () -> network(tile, AEItemStackType.ITEM_STACK_TYPE)
            .injectItems(STICK.copy().setStackSize(5), Actionable.SIMULATE, null));
        assertEquals(5, refused.get().getStackSize());
        server(h, () -> {
            h.world().func_147449_b(3501, Y - 1, 0, Blocks.field_150346_d);
            h.player().field_71071_by.func_70299_a(h.player().field_71071_by.field_70461_c, new ItemStack(Blocks.field_150486_ae));
            return null;
        });
        var p = h.player();
        double[] was = { p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z, p.field_70125_A };
        PlayerInput.aimAt(h, 3501, Y - 1, 0, ForgeDirection.UP);
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        PlayerInput.aim(h, was[0], was[1], was[2], (float) was[3], (float) was[4]);
        TileEntityChest chest = assertInstanceOf(TileEntityChest.class, server(h, () -> h.world().func_147438_o(3501, Y, 0)));
        until(h, () -> refused.get() == null);
        server(h, () -> network(tile, AEItemStackType.ITEM_STACK_TYPE).injectItems(STICK.copy().setStackSize(5), Actionable.MODULATE, null));
        assertEquals(5, count(h, chest));
        server(h, () -> h.world().func_147468_f(3501, Y, 0) && h.world().func_147468_f(3501, Y - 1, 0));
        remove(h, 3500);
    }

    /**
     * The player, standing on dirt put at (x, Y - 1, z) and looking down at the bus by {@code yaw}, holds the attack
     * button until the bus's part on that side is off and 10 ticks more, then goes back; returns the items dropped there.
     */
    static List<EntityItem> digOff(Host h, TileCableBus tile, ForgeDirection side, double x, double z, float yaw) {
        var p = h.player();
        double[] was = { p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z, p.field_70125_A };
        server(h, () -> h.world().func_147449_b((int) x, Y - 1, (int) z, Blocks.field_150346_d));
        PlayerInput.aim(h, x, Y, z, yaw, 65.9F);
        h.mouse(0, true, 0, 0, 0);
        for (int i = 0; i < 200 && server(h, () -> tile.getPart(side)) != null; i++) {
            h.awaitServerTicks(1);
            h.clientTick();
        }
        List<EntityItem> dropped = server(h, () -> h.world().field_72996_f.stream().filter(e -> e instanceof EntityItem
            && e.func_70092_e(tile.field_145851_c + 0.5, Y + 0.5, tile.field_145849_e + 0.5) < 4).map(EntityItem.class::cast).toList());
        for (int i = 0; i < 10; i++) {
            h.awaitServerTicks(1);
            h.clientTick();
        }
        h.mouse(0, false, 0, 0, 0);
        PlayerInput.aim(h, was[0], was[1], was[2], (float) was[3], (float) was[4]);
        server(h, () -> h.world().func_147468_f((int) x, Y - 1, (int) z));
        return dropped;
    }

    // The player digs the storage bus off a cable bus with the attack button held: the bus part drops with its card, the
    // cable and its other part stay (AE2's blocks are hard enough that the held button takes one piece), and the grid
    // no longer sees the chest.
    @Test
    void diggingAStorageBusOffTakesOnlyThatPart() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3600);
        neighbour(h, tile, ForgeDirection.EAST, sticks(64));
        PartUniversalStorageBus bus = server(h, () -> place(h, tile, GTNLItemList.PartUniversalStorageBus, ForgeDirection.EAST));
        insert(h, bus, Upgrades.INVERTER);
        h.clientTick();
        PlayerInput.closeScreen(h);
        assertEquals(64, stored(h, tile, STICK));
        // From the south, at the bus's east edge: the hit lies in the storage bus's slab.
        List<EntityItem> dropped = digOff(h, tile, ForgeDirection.EAST, 3600.9, 1.5, 180.0F);
        assertEquals(List.of(GTNLItemList.PartUniversalStorageBus.get(1).func_77973_b(), card(Upgrades.INVERTER).func_77973_b()),
            dropped.stream().map(e -> e.func_92059_d().func_77973_b()).toList());
        assertSame(tile, server(h, () -> h.world().func_147438_o(3600, Y, 0)));
        assertNotNull(tile.getPart(ForgeDirection.UP));
        assertEquals(0, stored(h, tile, STICK));
        server(h, () -> {
            dropped.forEach(h.world()::func_72900_e);
            return null;
        });
        remove(h, 3600);
    }

    // The cable carries the grid: a drive beyond a bare cable joins the powered bus's grid, and of two parts then placed
    // on that cable, digging off the first leaves the second's chest on the grid.
    @Test
    void aCableCarriesTheGridToItsPartsAndBeyond() {
        Host h = host();
        TileCableBus tile = cableBus(h, 3700);
        TileCableBus cable = server(h, () -> {
            h.world().func_147449_b(3700, Y, 1, (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockCableBus"));
            return (TileCableBus) h.world().func_147438_o(3700, Y, 1);
        });
        TileDrive drive = WirelessCardJobsTest.device(h, 3700, Y, 2);
        assertTrue(server(h, () -> drive.getProxy().isActive()));
        server(h, () -> place(h, cable, GTNLItemList.PartUniversalImportBus, ForgeDirection.WEST));
        storage(h, cable, ForgeDirection.EAST, sticks(64));
        assertEquals(64, stored(h, tile, STICK));
        List<EntityItem> dropped = digOff(h, cable, ForgeDirection.WEST, 3699.5, 1.5, -90.0F);
        assertEquals(1, dropped.size());
        assertEquals(64, stored(h, tile, STICK));
        assertTrue(server(h, () -> drive.getProxy().isActive()));
        server(h, () -> {
            dropped.forEach(h.world()::func_72900_e);
            return h.world().func_147468_f(3700, Y, 2) && h.world().func_147468_f(3701, Y, 1);
        });
        remove(h, 3700);
    }
}
