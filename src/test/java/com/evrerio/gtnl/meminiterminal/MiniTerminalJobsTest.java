package com.evrerio.gtnl.meminiterminal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.inventory.Slot;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.client.floatingwindow.FloatingWindowNEIHandler;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindows;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalLayout;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalInventoryPanel;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import appeng.client.gui.slots.VirtualMESlot;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.part.PartDenseEnergyCell;
import com.evrerio.gtnl.config.MiniTerminalClientConfig;
import com.evrerio.gtnl.common.part.PartEnergyCell;
import com.evrerio.gtnl.common.part.PartEnergyCellBase;
import com.evrerio.gtnl.common.part.PartSuperDenseEnergyCell;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.common.part.universal.FluidHandlerInventory;
import com.evrerio.gtnl.loader.MiniTerminalLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.SecurityPermissions;
import appeng.api.config.Settings;
import appeng.api.config.SortOrder;
import appeng.api.features.ILocatable;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridCache;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IMachineSet;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.events.MENetworkEvent;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.core.features.registries.LocatableRegistry;
import appeng.helpers.MonitorableAction;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;
import appeng.util.item.ItemList;
import cpw.mods.fml.common.eventhandler.Event;
import appeng.api.parts.IPartItem;
import appeng.api.storage.data.IAEFluidStack;
import appeng.client.gui.AEBaseGui;
import appeng.util.item.AEFluidStack;
import appeng.tile.misc.TileSecurity;
import appeng.tile.networking.TileWireless;

import cpw.mods.fml.common.host.Host;

import yalter.mousetweaks.DeobfuscationLayer;

/** The ME mini terminal's and the universal parts' jobs (survey G6 §2), run in the stand-in host from the start. */
class MiniTerminalJobsTest {

    private static Host host;

    private static IGridNode accessPoint;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        // A powered wireless access point where the player stands, through which the test networks are reached:
        // placed, it is on a grid of its own, which a charged energy cell joins.
        if (accessPoint == null) accessPoint = host.callOnServer(() -> {
            TileWireless wap = new TileWireless();
            EntityPlayer p = host.player();
            host.world().func_147455_a((int) p.field_70165_t, (int) p.field_70163_u, (int) p.field_70161_v, wap);
            PartEnergyCellBase cell = (PartEnergyCellBase) part(GTNLItemList.PartDenseEnergyCell);
            cell.injectAEPower(1_000_000, Actionable.MODULATE);
            cell.getProxy().onReady((appeng.me.Grid) wap.getProxy().getNode().getGrid(), host.world());
            return wap.getProxy().getNode();
        });
        return host;
    }

    private static Object part(GTNLItemList entry) {
        ItemStack is = entry.get(1);
        return ((IPartItem) is.func_77973_b()).createPartFromItemStack(is);
    }

    @Test
    void loaderRegistersTheTerminalAndThePartItems() {
        host();
        assertTrue(AEApi.instance().registries().wireless().isWirelessTerminal(new ItemStack(MiniTerminalLoader.miniTerminal)));
        assertInstanceOf(PartUniversalStorageBus.class, part(GTNLItemList.PartUniversalStorageBus));
        assertInstanceOf(PartUniversalImportBus.class, part(GTNLItemList.PartUniversalImportBus));
        assertInstanceOf(PartUniversalExportBus.class, part(GTNLItemList.PartUniversalExportBus));
        assertInstanceOf(PartEnergyCell.class, part(GTNLItemList.PartEnergyCell));
        assertInstanceOf(PartSuperDenseEnergyCell.class, part(GTNLItemList.PartSuperDenseEnergyCell));
    }

    @Test
    void energyCellsHoldTheirCapacities() {
        host();
        assertEquals(200_000.0, ((PartEnergyCellBase) part(GTNLItemList.PartEnergyCell)).getAEMaxPower());
        assertEquals(12_800_000.0, ((PartEnergyCellBase) part(GTNLItemList.PartSuperDenseEnergyCell)).getAEMaxPower());
        PartEnergyCellBase dense = (PartEnergyCellBase) part(GTNLItemList.PartDenseEnergyCell);
        assertInstanceOf(PartDenseEnergyCell.class, dense);
        assertEquals(1_600_000.0, dense.getAEMaxPower());
        // What does not fit comes back; a simulation stores nothing.
        assertEquals(400_000.0, dense.injectAEPower(2_000_000.0, Actionable.MODULATE));
        assertEquals(1_600_000.0, dense.getAECurrentPower());
        assertEquals(100.0, dense.extractAEPower(100.0, Actionable.SIMULATE));
        assertEquals(1_600_000.0, dense.getAECurrentPower());
    }

    @Test
    void terminalIdentityAndSlots() {
        Host h = host();
        EntityPlayerMP p = h.player();
        ItemStack a = new ItemStack(MiniTerminalLoader.miniTerminal);
        h.runOnServer(() -> {
            Arrays.fill(p.field_71071_by.field_70462_a, null);
            p.field_71071_by.field_70462_a[3] = a;
        });
        assertEquals(3, ItemMEMiniPortableTerminal.getTerminalSlots(p).getInt(0));
        assertNotNull(h.callOnServer(() -> ItemMEMiniPortableTerminal.ensureIdentity(a, p)));
        assertEquals(ItemMEMiniPortableTerminal.getTerminalId(a), h.callOnServer(() -> ItemMEMiniPortableTerminal.ensureIdentity(a, p)));
        ItemStack two = new ItemStack(MiniTerminalLoader.miniTerminal, 2);
        assertFalse(ItemMEMiniPortableTerminal.isMiniTerminal(two));
        h.runOnServer(() -> p.field_71071_by.field_70462_a[3] = null);
    }

    @Test
    void pinCountsAreLimited() {
        assertThrows(IllegalArgumentException.class, () -> new MiniTerminalPinSettings(145, 0));
        assertThrows(IllegalArgumentException.class, () -> new MiniTerminalPinSettings(0, -1));
        assertEquals(144, new MiniTerminalPinSettings(144, 144).craftingCount());
    }

    @Test
    void fluidHandlerReturnsWhatTheTankRefuses() {
        Fluid fluid = new Fluid("gtnl_test_water");
        IFluidHandler tank = new IFluidHandler() {
            public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
                return Math.min(400, resource.amount);
            }
            public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
                return null;
            }
            public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
                return null;
            }
            public FluidTankInfo[] getTankInfo(ForgeDirection from) {
                return new FluidTankInfo[0];
            }
        };
        FluidHandlerInventory inv = new FluidHandlerInventory(tank, null);
        IAEFluidStack left = inv.injectItems(AEFluidStack.create(new FluidStack(fluid, 1000)), Actionable.MODULATE, null);
        assertEquals(600, left.getStackSize());
        assertNull(inv.injectItems(null, Actionable.MODULATE, null));
    }

    /** A powered ME network holding one item storage, found through AE2's locatable registry by its serial. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final class Net implements ILocatable, IGridHost, IGridNode, IGrid, IStorageGrid, IEnergyGrid, ISecurityGrid,
        IMEMonitor<IAEItemStack> {

        final long serial;
        final ItemList items = new ItemList();
        final Map<IMEMonitorHandlerReceiver<?>, Object> listeners = new HashMap<>();
        boolean craft = true;

        Net(long serial) {
            this.serial = serial;
            ((LocatableRegistry) AEApi.instance().registries().locatable()).register(this);
        }

        Net stock(Item item, long amount) {
            items.add(ae(item, amount));
            return this;
        }

        long count(Item item) {
            IAEItemStack stored = items.findPrecise(ae(item, 1));
            return stored == null ? 0 : stored.getStackSize();
        }

        public long getLocatableSerial() { return serial; }
        public IGridNode getGridNode(ForgeDirection dir) { return this; }
        public IGrid getGrid() { return this; }
        public IGridBlock getGridBlock() { return null; }
        public IGridHost getMachine() { return this; }
        public boolean hasFlag(GridFlags flag) { return false; }
        public boolean isActive() { return true; }
        public boolean meetsChannelRequirements() { return true; }
        public World getWorld() { return host.world(); }
        public <C extends IGridCache> C getCache(Class<? extends IGridCache> type) { return type.isInstance(this) ? (C) this : null; }
        public MENetworkEvent postEvent(MENetworkEvent event) { return event; }
        public IMachineSet getMachines(Class<? extends IGridHost> type) {
            List<IGridNode> found = type == TileWireless.class ? List.of(accessPoint) : List.of();
            return new IMachineSet() {
                public boolean isEmpty() { return found.isEmpty(); }
                public java.util.Iterator<IGridNode> iterator() { return found.iterator(); }
            };
        }
        public IMEMonitor<IAEItemStack> getItemInventory() { return this; }
        public <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type) {
            return type == AEItemStackType.ITEM_STACK_TYPE ? (IMEMonitor) this : null;
        }
        public void postAlterationOfStoredItems(IAEStackType<?> t, Iterable<? extends IAEStack<?>> in, BaseActionSource s) {}
        public boolean isNetworkPowered() { return true; }
        public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) { return amount; }
        public boolean hasPermission(EntityPlayer player, SecurityPermissions permission) {
            return permission != SecurityPermissions.CRAFT || craft;
        }

        public IAEItemStack injectItems(IAEItemStack input, Actionable mode, BaseActionSource src) {
            if (input != null && mode == Actionable.MODULATE) change(input.copy());
            return null;
        }

        public IAEItemStack extractItems(IAEItemStack request, Actionable mode, BaseActionSource src) {
            IAEItemStack stored = request == null ? null : items.findPrecise(request);
            long taken = stored == null ? 0 : Math.min(stored.getStackSize(), request.getStackSize());
            if (taken <= 0) return null;
            if (mode == Actionable.MODULATE) change(request.copy().setStackSize(-taken));
            return request.copy().setStackSize(taken);
        }

        private void change(IAEItemStack delta) {
            items.add(delta);
            for (IMEMonitorHandlerReceiver listener : List.copyOf(listeners.keySet())) listener.postChange(this, List.of(delta), null);
        }

        public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out, int iteration) {
            for (IAEItemStack stack : items) out.add(stack);
            return out;
        }

        public IItemList<IAEItemStack> getStorageList() { return items; }
        public void addListener(IMEMonitorHandlerReceiver<?> listener, Object token) { listeners.put(listener, token); }
        public void removeListener(IMEMonitorHandlerReceiver<?> listener) { listeners.remove(listener); }
    }

    static IAEItemStack ae(Item item, long amount) {
        return AEItemStack.create(new ItemStack(item)).setStackSize(amount);
    }

    private static ItemStack identified;

    /** One terminal identity for all tests (the client keeps the selected id); bound to net, or unbound. */
    static ItemStack terminal(Host h, Net net, boolean pickup) {
        ItemStack t = h.callOnServer(() -> {
            if (identified == null) {
                identified = new ItemStack(MiniTerminalLoader.miniTerminal);
                ItemMEMiniPortableTerminal.ensureIdentity(identified, h.player());
            }
            ItemStack copy = identified.func_77946_l();
            ((IWirelessTermHandler) copy.func_77973_b()).setEncryptionKey(copy, net == null ? "" : Long.toString(net.serial), "net");
            ItemMEMiniPortableTerminal.setPickupToMEEnabled(copy, pickup);
            Arrays.fill(h.player().field_71071_by.field_70462_a, null);
            h.player().field_71071_by.field_70462_a[3] = copy;
            return copy;
        });
        // The client's copy of the inventory follows the server's slot packets.
        h.awaitServerTicks(2);
        h.clientTick();
        return t;
    }

    /** Opens the survival inventory as the player's E key does. */
    static void openInventory(Host h) {
        h.minecraft().func_147108_a(new GuiInventory(h.clientPlayer()));
    }

    static void tickUntil(Host h, BooleanSupplier done) {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            h.clientTick();
            h.awaitServerTicks(1);
        }
        h.clientTick();
        assertTrue(done.getAsBoolean());
    }

    static void ticks(Host h, int count) {
        for (int i = 0; i < count; i++) {
            h.clientTick();
            h.awaitServerTicks(1);
        }
        h.clientTick();
    }

    static void putInSlot(Host h, int slot, ItemStack stack) {
        h.runOnServer(() -> h.player().field_71071_by.field_70462_a[slot] = stack.func_77946_l());
        h.awaitServerTicks(2);
        h.clientTick();
    }

    static int held(Host h, Item item) {
        return h.callOnServer(() -> {
            int n = 0;
            for (ItemStack s : h.player().field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == item) n += s.field_77994_a;
            return n;
        });
    }

    /** Opens the inventory with a terminal bound to net and waits until the catalog lists the probe. */
    static void online(Host h, Net net, IAEItemStack probe) {
        terminal(h, net, false);
        openInventory(h);
        tickUntil(h, () -> MiniTerminalClient.model().entryId(probe) >= 0);
    }

    @AfterEach
    void closeScreen() {
        if (host == null || !host.isRunning()) return;
        host.minecraft().func_147108_a(null);
        ticks(host, 2);
        host.runOnServer(() -> host.player().field_71070_bA = host.player().field_71069_bz);
    }

    @Test
    void inventoryScreenCarriesTheTerminalAndStreamsTheCatalog() {
        Host h = host();
        // Wrong: an AE screen never gets the panel.
        terminal(h, null, false);
        h.minecraft().func_147108_a(new AEBaseGui(h.clientPlayer().field_71069_bz) {
            public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}
            public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
        });
        h.clientTick();
        assertNull(MiniTerminalClient.overlay());
        // An unbound terminal: the panel attaches, the client's BEGIN is answered UNBOUND.
        openInventory(h);
        assertNotNull(MiniTerminalClient.overlay());
        assertEquals(List.of(MiniTerminalClient.overlay()), FloatingWindows.windows(h.minecraft().field_71462_r));
        assertTrue(FloatingWindows.windows(null).isEmpty());
        tickUntil(h, () -> "UNBOUND".equals(MiniTerminalClient.status()));
        closeScreen();
        // Bound to a powered network: ONLINE, the snapshot lists the sticks, a change comes as a delta.
        Net net = new Net(9101).stock(Items.field_151055_y, 64);
        online(h, net, ae(Items.field_151055_y, 1));
        assertEquals("ONLINE", MiniTerminalClient.status());
        long revision = MiniTerminalClient.model().catalogRevision();
        h.runOnServer(() -> net.extractItems(ae(Items.field_151055_y, 10), Actionable.MODULATE, null));
        tickUntil(h, () -> MiniTerminalClient.model().catalogRevision() > revision);
        assertEquals(54, net.count(Items.field_151055_y));
    }

    // Job 7: on a network of its own, the station's permissions and the access point's range decide the status.
    @Test
    void theStationsPermissionsAndTheAccessPointsRangeDecideTheStatus() {
        Host h = host();
        // Placed on the access point, the station joins its grid.
        TileSecurity station = h.callOnServer(() -> {
            TileSecurity s = new TileSecurity();
            TileWireless wap = (TileWireless) accessPoint.getMachine();
            h.world().func_147455_a(wap.field_145851_c, wap.field_145848_d + 1, wap.field_145849_e, s);
            return s;
        });
        assertSame(accessPoint.getGrid(), station.getProxy().getNode().getGrid());
        ItemStack t = terminal(h, null, false);
        String key = Long.toString(station.getLocatableSerial());
        h.runOnServer(() -> ((IWirelessTermHandler) t.func_77973_b()).setEncryptionKey(t, key, "net"));
        ItemStack client = h.clientPlayer().field_71071_by.field_70462_a[3];
        ((IWirelessTermHandler) client.func_77973_b()).setEncryptionKey(client, key, "net");
        // Wrong: a station no player placed grants nobody anything.
        openInventory(h);
        tickUntil(h, () -> "NO_PERMISSION".equals(MiniTerminalClient.status()));
        closeScreen();
        // The player who placed it may do everything.
        h.runOnServer(() -> station.setOwner(h.player()));
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        closeScreen();
        // Wrong: 20 blocks away the access point is out of reach.
        h.runOnServer(() -> h.player().field_70165_t += 20);
        try {
            openInventory(h);
            tickUntil(h, () -> "OUT_OF_RANGE".equals(MiniTerminalClient.status()));
        } finally {
            h.runOnServer(() -> h.player().field_70165_t -= 20);
        }
    }

    @Test
    void beginIsAnsweredForTheOpenWindowOnly() {
        Host h = host();
        Net net = new Net(9102).stock(Items.field_151055_y, 1);
        terminal(h, net, false);
        // The server has another window open than the client's inventory.
        h.runOnServer(() -> {
            var other = new net.minecraft.inventory.ContainerPlayer(h.player().field_71071_by, false, h.player());
            other.field_75152_c = 7;
            h.player().field_71070_bA = other;
        });
        openInventory(h);
        tickUntil(h, () -> "INVALID_CONTAINER".equals(MiniTerminalClient.status()));
    }

    @Test
    void shiftClickMovesAnEntryAndAutoCraftOpensTheAmountScreen() {
        Host h = host();
        Net net = new Net(9103).stock(Items.field_151055_y, 64);
        net.items.addCrafting(ae(Items.field_151015_O, 1));
        IAEItemStack sticks = ae(Items.field_151055_y, 1), wheat = ae(Items.field_151015_O, 1);
        online(h, net, wheat);
        MiniTerminalClient.send(MonitorableAction.SHIFT_CLICK, sticks, -1);
        tickUntil(h, () -> held(h, Items.field_151055_y) == 64);
        assertEquals(0, net.count(Items.field_151055_y));
        // A click on the craftable entry with nothing stored asks to craft it. Wrong: without the
        // CRAFT permission nothing opens.
        net.craft = false;
        clickEntry(wheat);
        ticks(h, 3);
        assertFalse(h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerCraftAmount);
        net.craft = true;
        clickEntry(wheat);
        tickUntil(h, () -> h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerCraftAmount);
    }

    /** A left click of the panel's catalog slot that shows {@code stack}, as the player's mouse makes it. */
    static void clickEntry(IAEItemStack stack) {
        MiniTerminalInventoryPanel panel = MiniTerminalClient.overlay();
        MiniTerminalLayout layout = panel.layout();
        java.awt.Rectangle bounds = layout.bounds();
        for (int row = 0; row < layout.rows(); row++) {
            for (int column = 0; column < layout.columns(); column++) {
                int x = bounds.x + 4 + column * 18 + 9, y = bounds.y + layout.catalogY() + row * 18 + 9;
                VirtualMESlot slot = panel.hoveredSlot(x, y);
                if (slot != null && stack.equals(slot.getAEStack())) {
                    click(panel.getScreen(), x, y, 0);
                    return;
                }
            }
        }
        fail("No catalog slot shows " + stack);
    }

    static void click(ModularScreen screen, int x, int y, int button) {
        screen.getContext().updateState(x, y, 0);
        screen.onMousePressed(button);
        screen.onMouseRelease(button);
    }

    /** A right click of the panel's terminal button, which opens the full terminal. */
    static void rightClickTerminalButton() {
        MiniTerminalInventoryPanel panel = MiniTerminalClient.overlay();
        IWidget button = ((Widget<?>) panel.getChildren().get(2)).getChildren().get(0);
        click(panel.getScreen(), button.getArea().x + button.getArea().width / 2,
            button.getArea().y + button.getArea().height / 2, 1);
    }

    @Test
    void fullTerminalOpensFromThePanelAndFromTheItem() {
        Host h = host();
        Net net = new Net(9108).stock(Items.field_151055_y, 1);
        online(h, net, ae(Items.field_151055_y, 1));
        // Wrong: with the terminal on the cursor the server opens nothing.
        h.runOnServer(() -> {
            h.player().field_71071_by.func_70437_b(h.player().field_71071_by.field_70462_a[3]);
            h.player().field_71071_by.field_70462_a[3] = null;
        });
        rightClickTerminalButton();
        ticks(h, 3);
        assertFalse(h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerMEMonitorable);
        h.runOnServer(() -> {
            h.player().field_71071_by.field_70462_a[3] = h.player().field_71071_by.func_70445_o();
            h.player().field_71071_by.func_70437_b(null);
        });
        // The client followed the terminal onto the cursor; back in the inventory, the panel returns.
        openInventory(h);
        tickUntil(h, () -> MiniTerminalClient.overlay() != null);
        rightClickTerminalButton();
        tickUntil(h, () -> h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerMEMonitorable);
        // The item's right-click opens it too; an unbound terminal opens nothing.
        for (Net bound : Arrays.asList(net, null)) {
            ItemStack t = terminal(h, bound, false);
            assertEquals(bound != null, h.callOnServer(() -> {
                h.player().field_71070_bA = h.player().field_71069_bz;
                t.func_77973_b().func_77659_a(t, h.world(), h.player());
                return h.player().field_71070_bA instanceof ContainerMEMonitorable;
            }));
        }
    }

    @Test
    void inventoryDepositsIntoAndExtractsFromTheNetwork() {
        Host h = host();
        Net net = new Net(9104).stock(Items.field_151055_y, 1);
        online(h, net, ae(Items.field_151055_y, 1));
        putInSlot(h, 5, new ItemStack(Items.field_151122_aG, 16));
        var inventory = h.clientPlayer().field_71069_bz;
        Slot books = inventory.getSlotFromInventory(h.clientPlayer().field_71071_by, 5);
        // Wrong: with the player's shift-click-to-ME toggle off nothing is sent; the terminal's own slot never is.
        assertFalse(MiniTerminalClient.sendBogoInventory(books, MiniTerminalRequestPacket.DepositMode.STACK));
        MiniTerminalClientConfig.toggleShiftClick();
        try {
            assertFalse(MiniTerminalClient.sendBogoInventory(
                inventory.getSlotFromInventory(h.clientPlayer().field_71071_by, 3), MiniTerminalRequestPacket.DepositMode.STACK));
            assertTrue(MiniTerminalClient.sendBogoInventory(books, MiniTerminalRequestPacket.DepositMode.STACK));
        } finally {
            MiniTerminalClientConfig.toggleShiftClick();
        }
        tickUntil(h, () -> net.count(Items.field_151122_aG) == 16);
        assertEquals(0, held(h, Items.field_151122_aG));
        IAEItemStack book = ae(Items.field_151122_aG, 1);
        tickUntil(h, () -> MiniTerminalClient.model().entryId(book) >= 0);
        // A single extract moves one book; a region extract moves what the inventory takes.
        MiniTerminalClient.sendBogoExtract(book, -1, false, true);
        tickUntil(h, () -> held(h, Items.field_151122_aG) > 0);
        assertEquals(1, held(h, Items.field_151122_aG));
        MiniTerminalClient.sendBogoExtract(book, -1, false, false);
        tickUntil(h, () -> held(h, Items.field_151122_aG) == 16);
        assertEquals(0, net.count(Items.field_151122_aG));
    }

    @Test
    void mouseTweaksShiftClickGoesIntoTheNetwork() {
        Host h = host();
        Net net = new Net(9110).stock(Items.field_151055_y, 1);
        online(h, net, ae(Items.field_151055_y, 1));
        putInSlot(h, 5, new ItemStack(Items.field_151122_aG, 16));
        Slot books = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 5);
        MiniTerminalClientConfig.toggleShiftClick();
        try {
            // MouseTweaks' shift-drag clicks each slot it passes through its DeobfuscationLayer.
            DeobfuscationLayer.windowClick(h.clientPlayer().field_71070_bA.field_75152_c, books.field_75222_d, 0, 1);
        } finally {
            MiniTerminalClientConfig.toggleShiftClick();
        }
        tickUntil(h, () -> net.count(Items.field_151122_aG) == 16);
        assertEquals(0, held(h, Items.field_151122_aG));
    }

    @Test
    void pickupGoesIntoTheBoundNetwork() {
        Host h = host();
        Net net = new Net(9105);
        terminal(h, net, true);
        EntityItemPickupEvent event = h.callOnServer(() -> {
            EntityItemPickupEvent e = new EntityItemPickupEvent(h.player(),
                new EntityItem(h.world(), 0, 64, 0, new ItemStack(Items.field_151055_y, 64)));
            MinecraftForge.EVENT_BUS.post(e);
            return e;
        });
        assertEquals(64, net.count(Items.field_151055_y));
        assertEquals(0, event.item.func_92059_d().field_77994_a);
        assertEquals(Event.Result.ALLOW, event.getResult());
        // Wrong: a terminal on the ground, or an event another handler already decided, is left alone.
        EntityItemPickupEvent denied = h.callOnServer(() -> {
            EntityItemPickupEvent e = new EntityItemPickupEvent(h.player(),
                new EntityItem(h.world(), 0, 64, 0, new ItemStack(Items.field_151055_y, 8)));
            e.setResult(Event.Result.DENY);
            MinecraftForge.EVENT_BUS.post(e);
            EntityItemPickupEvent t = new EntityItemPickupEvent(h.player(),
                new EntityItem(h.world(), 0, 64, 0, identified.func_77946_l()));
            MinecraftForge.EVENT_BUS.post(t);
            assertEquals(1, t.item.func_92059_d().field_77994_a);
            return e;
        });
        assertEquals(8, denied.item.func_92059_d().field_77994_a);
        assertEquals(64, net.count(Items.field_151055_y));
    }

    @Test
    void closedPanelParksItsCatalogAndResumesIt() {
        Host h = host();
        Net net = new Net(9106).stock(Items.field_151055_y, 3);
        online(h, net, ae(Items.field_151055_y, 1));
        long epoch = MiniTerminalClient.model().catalogEpoch();
        h.minecraft().func_147108_a(null);
        ticks(h, 3);
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        assertEquals(epoch, MiniTerminalClient.model().catalogEpoch());
    }

    @Test
    void sortAndPinSettingsAreSavedOnTheTerminal() {
        Host h = host();
        Net net = new Net(9107).stock(Items.field_151055_y, 1);
        online(h, net, ae(Items.field_151055_y, 1));
        ItemStack server = h.callOnServer(() -> h.player().field_71071_by.field_70462_a[3]);
        Enum<?> before = MiniTerminalClient.model().getSortBy();
        MiniTerminalClient.model().settings(0, false);
        tickUntil(h, () -> h.callOnServer(() -> ((IWirelessTermHandler) server.func_77973_b()).getConfigManager(server)
            .getSetting(Settings.SORT_BY)) != before);
        assertEquals(MiniTerminalClient.model().getSortBy(), h.callOnServer(() -> ((IWirelessTermHandler) server.func_77973_b())
            .getConfigManager(server).getSetting(Settings.SORT_BY)));
        MiniTerminalClient.setPinSettings(new MiniTerminalPinSettings(9, 18));
        tickUntil(h, () -> h.callOnServer(() -> server.func_77978_p().func_74775_l("gtnlMiniTerminalPins")
            .func_74775_l(h.player().getPersistentID().toString()).func_74762_e("playerCount")) == 18);
        assertEquals(new MiniTerminalPinSettings(9, 18), MiniTerminalClient.model().pinSettings());
    }

    @Test
    void neiTooltipNotesUnknownStacksWhileOffline() {
        Host h = host();
        Net net = new Net(9109).stock(Items.field_151055_y, 5);
        online(h, net, ae(Items.field_151055_y, 1));
        MiniTerminalLayout layout = MiniTerminalClient.overlay().layout();
        assertTrue(layout.expanded());
        // The middle of catalog slot 0 (the sticks) and of slot 1 (empty), as NEI's tooltip manager sees them.
        java.awt.Rectangle b = layout.bounds();
        int x = b.x + layout.slotX(0, false) + 8, empty = b.x + layout.slotX(1, false) + 8, y = b.y + layout.slotY(0, false) + 8;
        var nei = new FloatingWindowNEIHandler();
        var gui = (net.minecraft.client.gui.inventory.GuiContainer) h.minecraft().field_71462_r;
        String unknown = StatCollector.func_74838_a("gtnl.meminiterminal.unknown");
        ItemStack stack = nei.getStackUnderMouse(gui, x, y);
        assertEquals(Items.field_151055_y, stack.func_77973_b());
        // Wrong: online, the stack is known.
        assertFalse(nei.handleItemTooltip(gui, stack, x, y, new ArrayList<>()).contains(unknown));
        // Offline: the panel re-begins its session and still shows the last catalog until the server answers.
        MiniTerminalClient.begin();
        assertFalse(MiniTerminalClient.overlay().isOnline());
        assertTrue(nei.handleItemTooltip(gui, stack, x, y, new ArrayList<>()).contains(unknown));
        // Wrong: an empty slot gets no note.
        assertFalse(nei.handleItemTooltip(gui, stack, empty, y, new ArrayList<>()).contains(unknown));
        tickUntil(h, () -> MiniTerminalClient.overlay().isOnline());
    }
}
