package com.evrerio.gtnl.meminiterminal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowNEIHandler;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindows;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalLayout;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalInventoryPanel;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.api.widget.IWidget;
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
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.quantum.QuantumCraftingJobsTest;
import com.evrerio.gtnl.quantum.QuantumCraftingMoreJobsTest;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.MiniTerminalLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.SecurityPermissions;
import appeng.api.config.Settings;
import appeng.api.config.SortOrder;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.implementations.items.IAEItemPowerStorage;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.client.gui.implementations.GuiSecurity;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.util.item.AEItemStack;
import cpw.mods.fml.common.eventhandler.Event;
import appeng.api.parts.IPartItem;
import appeng.api.storage.data.IAEFluidStack;
import appeng.client.gui.AEBaseGui;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.loader.BlockLoader;
import appeng.items.tools.powered.ToolWirelessTerminal;
import appeng.tile.misc.TileSecurity;
import appeng.tile.networking.TileCableBus;
import appeng.tile.networking.TileWireless;

import cpw.mods.fml.common.host.Host;

/** The ME mini terminal's and the universal parts' jobs, run in the stand-in host from the start. */
class MiniTerminalJobsTest {

    private static Host host;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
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

    private static int networks;

    static ItemStack ae2(String block) {
        return new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:tile." + block));
    }

    /**
     * A network as a player builds it beside themself: a cable bus with a charged dense energy cell, a wireless access
     * point on it and a security station beside that, placed from their items; the player places the station if
     * {@code owned}, else another player does. Its grid's storage (a storage bus on a chest) holds {@code amount} of
     * {@code item}. Terminals are bound to the station.
     */
    static TileSecurity network(Host h, boolean owned, Item item, long amount) {
        // Ten networks a row, the rows four blocks apart, all within the access point's 16 blocks of the player.
        int n = networks++, dz = -10 + 2 * (n % 10), dx = 4 * (n / 10);
        TileSecurity station = h.callOnServer(() -> {
            EntityPlayerMP p = h.player();
            int x = (int) p.field_70165_t + dx, y = (int) p.field_70163_u + 3, z = (int) p.field_70161_v + dz;
            h.world().func_147449_b(x, y, z, (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockCableBus"));
            PlayerInput.use(p, GTNLItemList.PartDenseEnergyCell.get(1), x, y, z, ForgeDirection.UP);
            TileCableBus bus = (TileCableBus) h.world().func_147438_o(x, y, z);
            ((PartEnergyCellBase) bus.getPart(ForgeDirection.UP)).injectAEPower(1_000_000, Actionable.MODULATE);
            UniversalBusJobsTest.storage(h, bus, ForgeDirection.DOWN, new TileEntityChest());
            PlayerInput.use(p, ae2("BlockWireless"), x, y, z, ForgeDirection.EAST);
            PlayerInput.use(owned ? p : new FakePlayer(h.world(), "[Other]"), ae2("BlockSecurity"), x + 1, y, z, ForgeDirection.EAST);
            TileSecurity s = (TileSecurity) h.world().func_147438_o(x + 2, y, z);
            assertInstanceOf(TileWireless.class, h.world().func_147438_o(x + 1, y, z));
            if (amount > 0) storage(s).injectItems(ae(item, amount), Actionable.MODULATE, null);
            return s;
        });
        h.awaitServerTicks(1);
        return station;
    }

    static IMEMonitor<IAEItemStack> storage(TileSecurity station) {
        return ((IStorageGrid) station.getProxy().getNode().getGrid().getCache(IStorageGrid.class)).getItemInventory();
    }

    static long count(Host h, TileSecurity station, Item item) {
        return h.callOnServer(() -> {
            IAEItemStack stored = storage(station).getStorageList().findPrecise(ae(item, 1));
            return stored == null ? 0L : stored.getStackSize();
        });
    }

    static IAEItemStack ae(Item item, long amount) {
        return AEItemStack.create(new ItemStack(item)).setStackSize(amount);
    }

    private static ItemStack identified;

    /** One terminal identity for all tests (the client keeps the selected id); bound to net, or unbound. */
    static ItemStack terminal(Host h, TileSecurity net, boolean pickup) {
        ItemStack t = h.callOnServer(() -> {
            if (identified == null) {
                identified = new ItemStack(MiniTerminalLoader.miniTerminal);
                ItemMEMiniPortableTerminal.ensureIdentity(identified, h.player());
                // Charged full, as AE2's charger fills it.
                ((IAEItemPowerStorage) identified.func_77973_b()).injectAEPower(identified, 1_600_000);
            }
            ItemStack copy = identified.func_77946_l();
            ((IWirelessTermHandler) copy.func_77973_b()).setEncryptionKey(copy, net == null ? "" : Long.toString(net.getLocatableSerial()), "net");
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

    /** Opens the survival inventory with the player's E key. */
    static void openInventory(Host h) {
        PlayerInput.press(h, Keyboard.KEY_E);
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
    static void online(Host h, TileSecurity net, IAEItemStack probe) {
        terminal(h, net, false);
        openInventory(h);
        tickUntil(h, () -> MiniTerminalClient.model().entryId(probe) >= 0);
    }

    @AfterEach
    void closeScreen() {
        if (host == null || !host.isRunning()) return;
        PlayerInput.closeScreen(host);
        ticks(host, 2);
    }

    /** The terminal goes from the inventory, so other tests' screens carry no panel. */
    @AfterAll
    static void takeTheTerminal() {
        if (host == null || !host.isRunning()) return;
        host.runOnServer(() -> Arrays.fill(host.player().field_71071_by.field_70462_a, null));
        ticks(host, 2);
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
        closeScreen();
        // An unbound terminal: the panel attaches, the client's BEGIN is answered UNBOUND.
        openInventory(h);
        assertNotNull(MiniTerminalClient.overlay());
        assertEquals(List.of(MiniTerminalClient.overlay()), FloatingWindows.windows(h.minecraft().field_71462_r));
        assertTrue(FloatingWindows.windows(null).isEmpty());
        tickUntil(h, () -> "UNBOUND".equals(MiniTerminalClient.status()));
        closeScreen();
        // Bound to a powered network: ONLINE, the snapshot lists the sticks, a change comes as a delta.
        TileSecurity net = network(h, true, Items.field_151055_y, 64);
        online(h, net, ae(Items.field_151055_y, 1));
        assertEquals("ONLINE", MiniTerminalClient.status());
        long revision = MiniTerminalClient.model().catalogRevision();
        h.runOnServer(() -> storage(net).extractItems(ae(Items.field_151055_y, 10), Actionable.MODULATE, null));
        tickUntil(h, () -> MiniTerminalClient.model().catalogRevision() > revision);
        assertEquals(54, count(h, net, Items.field_151055_y));
        // The player clicks the panel's search field and types; with lwjgl3ify the text comes as its text event.
        PlayerInput.click(h, MiniTerminalClient.overlay().getChildren().get(1), 0);
        PlayerInput.type(h, "stick");
        assertEquals("stick", MiniTerminalClient.model().search());
        for (int i = 0; i < 5; i++) PlayerInput.press(h, Keyboard.KEY_BACK);
        assertEquals("", MiniTerminalClient.model().search());
        // A click elsewhere leaves the field, so Escape closes the screen again.
        PlayerInput.click(h, 0, 0, 0);
    }

    // On a network of its own, the station's permissions and the access point's range decide the status.
    @Test
    void theStationsPermissionsAndTheAccessPointsRangeDecideTheStatus() {
        Host h = host();
        TileSecurity station = network(h, false, null, 0);
        terminal(h, station, false);
        // Wrong: a station another player placed grants this one nothing.
        openInventory(h);
        tickUntil(h, () -> "NO_PERMISSION".equals(MiniTerminalClient.status()));
        closeScreen();
        // Its owner may do everything. The session is paid from the terminal's battery, not the grid's cell.
        h.runOnServer(() -> station.setOwner(h.player()));
        ItemStack t = h.callOnServer(() -> h.player().field_71071_by.field_70462_a[3]);
        IAEItemPowerStorage battery = (IAEItemPowerStorage) t.func_77973_b();
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        ticks(h, 12);
        closeScreen();
        assertTrue(h.callOnServer(() -> battery.getAECurrentPower(t)) < 1_600_000);
        assertEquals(1_000_000.0, (double) h.callOnServer(() -> ((IEnergyGrid) station.getProxy().getNode().getGrid()
            .getCache(IEnergyGrid.class)).extractAEPower(2_000_000, Actionable.SIMULATE, PowerMultiplier.ONE)));
        // Wrong: an empty terminal has no power, and its right-click opens nothing.
        h.runOnServer(() -> battery.extractAEPower(t, 1_600_000));
        openInventory(h);
        tickUntil(h, () -> "NO_POWER".equals(MiniTerminalClient.status()));
        closeScreen();
        assertFalse(h.callOnServer(() -> {
            t.func_77973_b().func_77659_a(t, h.world(), h.player());
            return h.player().field_71070_bA instanceof ContainerMEMonitorable;
        }));
        // Wrong: 20 blocks west, away from the networks, the access point is out of reach.
        EntityPlayerMP p = h.player();
        double x = p.field_70165_t, y = p.field_70163_u, z = p.field_70161_v;
        PlayerInput.aim(h, x - 20, y, z, p.field_70177_z, p.field_70125_A);
        try {
            openInventory(h);
            tickUntil(h, () -> "OUT_OF_RANGE".equals(MiniTerminalClient.status()));
        } finally {
            PlayerInput.aim(h, x, y, z, p.field_70177_z, p.field_70125_A);
        }
    }

    @Test
    void beginIsAnsweredForTheOpenWindowOnly() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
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
        TileSecurity net = network(h, true, Items.field_151055_y, 64);
        // An ME chisel beside the access point makes wheat from seeds by the encoded pattern put in it.
        int x = net.field_145851_c - 1, y = net.field_145848_d + 1, z = net.field_145849_e;
        ItemStack pattern = AEApi.instance().definitions().items().encodedUltimatePattern().maybeStack(1).get();
        NBTTagCompound encoded = new NBTTagCompound();
        for (Item item : new Item[] { Items.field_151014_N, Items.field_151015_O }) {
            NBTTagList list = new NBTTagList();
            list.func_74742_a(new ItemStack(item).func_77955_b(new NBTTagCompound()));
            encoded.func_74782_a(item == Items.field_151015_O ? "out" : "in", list);
        }
        pattern.func_77982_d(encoded);
        // The player opens the chisel's screen and clicks the pattern from the cursor into its first slot.
        QuantumCraftingMoreJobsTest.intoChisel(h, x, y, z, pattern);
        IAEItemStack sticks = ae(Items.field_151055_y, 1), wheat = ae(Items.field_151015_O, 1);
        h.runOnServer(() -> Map.of(Items.field_151122_aG, 37, Items.field_151148_bJ, 5)
            .forEach((item, n) -> storage(net).injectItems(ae(item, n), Actionable.MODULATE, null)));
        online(h, net, wheat);
        // The catalog is drawn by name; a click on the settings button orders it by amount, a right click the
        // other way, and shift-clicks show the stored stacks only (a search filters within them), then the craftable ones.
        List<IWidget> controls = ((Widget<?>) MiniTerminalClient.overlay().getChildren().get(3)).getChildren();
        assertEquals(List.of("Book 37", "Map 5", "Stick 64", "Wheat"), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 4));
        PlayerInput.click(h, controls.get(0), 0);
        assertEquals(List.of("Wheat", "Map 5", "Book 37", "Stick 64"), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 4));
        PlayerInput.click(h, controls.get(0), 1);
        assertEquals(List.of("Stick 64", "Book 37", "Map 5", "Wheat"), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 4));
        h.key(Keyboard.KEY_LSHIFT, true);
        PlayerInput.click(h, controls.get(0), 0);
        h.key(Keyboard.KEY_LSHIFT, false);
        PlayerInput.click(h, MiniTerminalClient.overlay().getChildren().get(1), 0);
        PlayerInput.type(h, "k");
        assertEquals(List.of("Stick 64", "Book 37", ""), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 3));
        PlayerInput.press(h, Keyboard.KEY_BACK);
        PlayerInput.click(h, 0, 0, 0);
        assertEquals(List.of("Stick 64", "Book 37", "Map 5", ""), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 4));
        h.key(Keyboard.KEY_LSHIFT, true);
        PlayerInput.click(h, controls.get(0), 0);
        assertEquals(List.of("Wheat", ""), catalog(PlayerInput.frame(h, 0, 0)).subList(0, 2));
        PlayerInput.click(h, controls.get(0), 0);
        h.key(Keyboard.KEY_LSHIFT, false);
        // With Alt held, its tooltip names the inputs it takes.
        h.key(Keyboard.KEY_LMENU, true);
        Area settings = controls.get(0).getArea();
        List<String> tooltip = PlayerInput.frame(h, settings.x + 2, settings.y + 2).text();
        h.key(Keyboard.KEY_LMENU, false);
        assertTrue(tooltip.containsAll(List.of("Click: change the sort order", "Right-click: change the sort direction",
            "Shift-click: change which items show")), tooltip.toString());
        // Ctrl on the pins button gives the panel a row of crafting pins.
        h.key(Keyboard.KEY_LCONTROL, true);
        PlayerInput.click(h, controls.get(controls.size() - 4), 0);
        h.key(Keyboard.KEY_LCONTROL, false);
        tickUntil(h, () -> MiniTerminalClient.model().pinSettings().craftingCount() > 0);
        // A click on the sticks with shift held moves the whole stack into the inventory.
        shiftClickEntry(sticks);
        tickUntil(h, () -> held(h, Items.field_151055_y) == 64);
        assertEquals(0, count(h, net, Items.field_151055_y));
        // A click on the craftable entry with nothing stored asks to craft it. Wrong: without the
        // CRAFT permission nothing opens.
        h.runOnServer(() -> {
            // The station's grant for the player, as its biometric card gives it: everything but CRAFT.
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("x", net.field_145851_c);
            tag.func_74768_a("y", net.field_145848_d);
            tag.func_74768_a("z", net.field_145849_e);
            tag.func_74772_a("securityKey", net.getLocatableSerial());
            NBTTagCompound perms = new NBTTagCompound();
            perms.func_74768_a(h.player().func_110124_au().toString(), ~(1 << SecurityPermissions.CRAFT.ordinal()));
            tag.func_74782_a("perms", perms);
            net.func_145839_a(tag);
        });
        clickEntry(wheat);
        ticks(h, 3);
        assertFalse(h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerCraftAmount);
        h.runOnServer(() -> net.setOwner(h.player()));
        clickEntry(wheat);
        tickUntil(h, () -> h.callOnServer(() -> h.player().field_71070_bA) instanceof ContainerCraftAmount);
        // With a seed in storage and a Quantum Computer's CPU on the network, Enter plans one wheat; the confirm
        // screen shows the plan's size, and Start sends the player back to the inventory with the terminal's panel.
        QuantumCraftingJobsTest.quantumComputer((appeng.me.Grid) net.getProxy().getNode().getGrid());
        h.runOnServer(() -> storage(net).injectItems(ae(Items.field_151014_N, 1), Actionable.MODULATE, null));
        PlayerInput.press(h, Keyboard.KEY_RETURN);
        tickUntil(h, () -> h.minecraft().field_71462_r instanceof GuiCraftConfirm c
            && ((ContainerCraftConfirm) c.field_147002_h).getUsedBytes() > 0);
        assertFalse(((ContainerCraftConfirm) h.clientPlayer().field_71070_bA).isSimulation());
        PlayerInput.click(h, QuantumCraftingMoreJobsTest.buttons(h).stream().filter(b -> "Start".equals(b.field_146126_j))
            .findFirst().orElseThrow());
        tickUntil(h, () -> MiniTerminalClient.overlay() != null);
        assertSame(h.player().field_71069_bz, h.callOnServer(() -> h.player().field_71070_bA));
        // The craft started is pinned on the first crafting pin, and a frame draws it there.
        tickUntil(h, () -> pinned(0) != null && pinned(0).getStackSize() == 1);
        assertEquals("Wheat 1", drawnIn(PlayerInput.frame(h, 0, 0), pinAt(0)));
    }

    /** The stack on the client's cursor, once the server's packets arrived. */
    static ItemStack cursor(Host h) {
        ticks(h, 2);
        return h.clientPlayer().field_71071_by.func_70445_o();
    }

    /** A click at the point of the open screen with shift held, or a turn of the wheel there with shift held. */
    static void shifted(Host h, int[] at, int button, int wheel) {
        int[] pixel = PlayerInput.pixel(h, at[0], at[1]);
        h.key(Keyboard.KEY_LSHIFT, true);
        try {
            if (wheel != 0) h.mouse(-1, false, pixel[0], pixel[1], wheel);
            else PlayerInput.click(h, at[0], at[1], button);
        } finally {
            h.key(Keyboard.KEY_LSHIFT, false);
        }
    }

    // With an empty hand a left click on the panel's entry takes a stack onto the cursor, a right click half of
    // it; a click with a held stack puts it back; a shift-right click and a roll up take one more, a roll down puts one back.
    @Test
    void clicksOnAnEntryTakeOntoTheCursorAndPutBack() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 64);
        IAEItemStack sticks = ae(Items.field_151055_y, 1);
        online(h, net, sticks);
        int[] at = entryAt(sticks);
        PlayerInput.click(h, at[0], at[1], 0);
        assertEquals(64, cursor(h).field_77994_a);
        assertEquals(0, count(h, net, Items.field_151055_y));
        PlayerInput.click(h, at[0], at[1], 0);
        assertNull(cursor(h));
        assertEquals(64, count(h, net, Items.field_151055_y));
        tickUntil(h, () -> MiniTerminalClient.overlay().hoveredSlot(at[0], at[1]).getAEStack() != null);
        PlayerInput.click(h, at[0], at[1], 1);
        assertEquals(32, cursor(h).field_77994_a);
        shifted(h, at, 1, 0);
        assertEquals(33, cursor(h).field_77994_a);
        shifted(h, at, -1, -1);
        assertEquals(34, cursor(h).field_77994_a);
        shifted(h, at, -1, 1);
        assertEquals(33, cursor(h).field_77994_a);
        assertEquals(31, count(h, net, Items.field_151055_y));
        PlayerInput.click(h, at[0], at[1], 0);
        assertNull(cursor(h));
        assertEquals(64, count(h, net, Items.field_151055_y));
    }

    // A held portal gun clicked with the container key (Ctrl) on the network's shimmer is filled from it (a left
    // click), and a right click empties it back into the network.
    @Test
    void aHeldFluidContainerFillsFromAndDrainsIntoTheNetwork() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
        IAEFluidStack shimmer = AEFluidStack.create(new FluidStack(BlockLoader.shimmerFluid, 10_000));
        h.runOnServer(() -> {
            TileCableBus bus = (TileCableBus) h.world().func_147438_o(net.field_145851_c - 2, net.field_145848_d, net.field_145849_e);
            UniversalBusJobsTest.storage(h, bus, ForgeDirection.NORTH, new UniversalBusJobsTest.Tank());
        });
        h.awaitServerTicks(1);
        IMEMonitor<IAEFluidStack> fluids = h.callOnServer(() -> ((IStorageGrid) net.getProxy().getNode().getGrid().getCache(IStorageGrid.class))
            .getMEMonitor(AEFluidStackType.FLUID_STACK_TYPE));
        h.runOnServer(() -> fluids.injectItems(shimmer.copy(), Actionable.MODULATE, null));
        online(h, net, ae(Items.field_151055_y, 1));
        putInSlot(h, 9, GTNLItemList.PortalGun.get(1));
        Slot gunSlot = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 9);
        UniversalBusJobsTest.clickAt(h, gunSlot.field_75223_e + 8, gunSlot.field_75221_f + 8);
        PortalGun gun = (PortalGun) cursor(h).func_77973_b();
        tickUntil(h, () -> MiniTerminalClient.model().entryId(shimmer) >= 0);
        int[] at = entryAt(shimmer);
        h.key(Keyboard.KEY_LCONTROL, true);
        try {
            PlayerInput.click(h, at[0], at[1], 0);
            assertEquals(8000, gun.getFluid(cursor(h)).amount);
            assertEquals(2000L, h.callOnServer(() -> fluids.getStorageList().findPrecise(shimmer).getStackSize()));
            PlayerInput.click(h, at[0], at[1], 1);
            assertNull(gun.getFluid(cursor(h)));
            assertEquals(10_000L, h.callOnServer(() -> fluids.getStorageList().findPrecise(shimmer).getStackSize()));
        } finally {
            h.key(Keyboard.KEY_LCONTROL, false);
        }
    }

    /** A left click of the panel's catalog slot that shows {@code stack}, as the player's mouse makes it. */
    static void clickEntry(IAEStack<?> stack) {
        int[] at = entryAt(stack);
        PlayerInput.click(host(), at[0], at[1], 0);
    }

    /** A click on the entry with shift held. */
    static void shiftClickEntry(IAEItemStack stack) {
        host().key(Keyboard.KEY_LSHIFT, true);
        try {
            clickEntry(stack);
        } finally {
            host().key(Keyboard.KEY_LSHIFT, false);
        }
    }

    /** The middle of the panel's catalog slot that shows {@code stack}, in screen coordinates. */
    static int[] entryAt(IAEStack<?> stack) {
        MiniTerminalInventoryPanel panel = MiniTerminalClient.overlay();
        MiniTerminalLayout layout = panel.layout();
        java.awt.Rectangle bounds = layout.bounds();
        for (int row = 0; row < layout.rows(); row++) {
            for (int column = 0; column < layout.columns(); column++) {
                int x = bounds.x + 4 + column * 18 + 9, y = bounds.y + layout.catalogY() + row * 18 + 9;
                VirtualMESlot slot = panel.hoveredSlot(x, y);
                if (slot != null && stack.equals(slot.getAEStack())) return new int[] { x, y };
            }
        }
        return fail("No catalog slot shows " + stack);
    }

    /** A right click of the panel's terminal button, which opens the full terminal. */
    static void rightClickTerminalButton() {
        MiniTerminalInventoryPanel panel = MiniTerminalClient.overlay();
        PlayerInput.click(host(), ((Widget<?>) panel.getChildren().get(2)).getChildren().get(0), 1);
    }

    @Test
    void fullTerminalOpensFromThePanelAndFromTheItem() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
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
        for (TileSecurity bound : Arrays.asList(net, null)) {
            ItemStack t = terminal(h, bound, false);
            assertEquals(bound != null, h.callOnServer(() -> {
                h.player().field_71070_bA = h.player().field_71069_bz;
                t.func_77973_b().func_77659_a(t, h.world(), h.player());
                return h.player().field_71070_bA instanceof ContainerMEMonitorable;
            }));
        }
    }

    // The station's screen, opened by a right-click on it: an unbound terminal clicked into its link slot comes out of
    // the slot below bound to the station, and then opens its network. A carried ring's window, placed right of the
    // screen, leaves the link slots to it.
    @Test
    void theStationsLinkSlotBindsATerminal() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
        terminal(h, null, false);
        h.runOnServer(() -> {
            InventoryCrafting grid = new InventoryCrafting(null, 3, 3);
            grid.func_70299_a(0, new ItemStack(ItemLoader.yogSothothTerminal));
            grid.func_70299_a(1, new ItemStack(MiniTerminalLoader.miniTerminal));
            h.player().field_71071_by.field_70462_a[9] = CraftingManager.func_77594_a().func_82787_a(grid, h.world());
        });
        h.awaitServerTicks(11);
        EntityPlayerMP p = h.player();
        double x = p.field_70165_t, y = p.field_70163_u, z = p.field_70161_v;
        float yaw = p.field_70177_z, pitch = p.field_70125_A;
        PlayerInput.aimAt(h, net.field_145851_c, net.field_145848_d, net.field_145849_e, ForgeDirection.EAST);
        try {
            PlayerInput.click(h, 1);
            tickUntil(h, () -> h.minecraft().field_71462_r instanceof GuiSecurity
                && YogTerminalClient.window(h.minecraft().field_71462_r) != null);
            Container screen = h.clientPlayer().field_71070_bA;
            for (Slot slot : List.of(UniversalBusJobsTest.slotOf(h, MiniTerminalLoader.miniTerminal), screen.func_75139_a(0),
                screen.func_75139_a(1), screen.getSlotFromInventory(h.clientPlayer().field_71071_by, 3))) {
                UniversalBusJobsTest.clickAt(h, slot.field_75223_e + 8, slot.field_75221_f + 8);
                ticks(h, 2);
            }
        } finally {
            PlayerInput.closeScreen(h);
            PlayerInput.aim(h, x, y, z, yaw, pitch);
        }
        ItemStack t = h.callOnServer(() -> p.field_71071_by.field_70462_a[3]);
        assertEquals(Long.toString(net.getLocatableSerial()), ((IWirelessTermHandler) t.func_77973_b()).getEncryptionKey(t));
        assertTrue(h.callOnServer(() -> {
            t.func_77973_b().func_77659_a(t, h.world(), p);
            return p.field_71070_bA instanceof ContainerMEMonitorable;
        }));
        tickUntil(h, () -> h.minecraft().field_71462_r instanceof GuiMEMonitorable);
        h.runOnServer(() -> p.field_71071_by.field_70462_a[9] = null);
    }

    @Test
    void inventoryDepositsIntoAndExtractsFromTheNetwork() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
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
        tickUntil(h, () -> count(h, net, Items.field_151122_aG) == 16);
        assertEquals(0, held(h, Items.field_151122_aG));
        IAEItemStack book = ae(Items.field_151122_aG, 1);
        tickUntil(h, () -> MiniTerminalClient.model().entryId(book) >= 0);
        // A single extract moves one book; a region extract moves what the inventory takes.
        MiniTerminalClient.sendBogoExtract(book, -1, false, true);
        tickUntil(h, () -> held(h, Items.field_151122_aG) > 0);
        assertEquals(1, held(h, Items.field_151122_aG));
        MiniTerminalClient.sendBogoExtract(book, -1, false, false);
        tickUntil(h, () -> held(h, Items.field_151122_aG) == 16);
        assertEquals(0, count(h, net, Items.field_151122_aG));
    }

    @Test
    void mouseTweaksShiftClickGoesIntoTheNetwork() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
        online(h, net, ae(Items.field_151055_y, 1));
        putInSlot(h, 5, new ItemStack(Items.field_151122_aG, 16));
        Slot books = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 5);
        // The middle of the books' slot in display pixels, Y up from the bottom.
        GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
        int gx = gui.getGuiLeft() + books.field_75223_e + 8, gy = gui.getGuiTop() + books.field_75221_f + 8;
        int[] at = PlayerInput.pixel(h, gx, gy);
        int x = at[0], y = at[1];
        MiniTerminalClientConfig.toggleShiftClick();
        h.key(Keyboard.KEY_LSHIFT, true);
        try {
            // MouseTweaks' shift-drag with the left button down shift-clicks each slot the cursor enters.
            h.mouse(0, true, x, y, 0);
            h.mouse(-1, false, x, y, 0);
        } finally {
            h.mouse(0, false, x, y, 0);
            h.key(Keyboard.KEY_LSHIFT, false);
            MiniTerminalClientConfig.toggleShiftClick();
        }
        tickUntil(h, () -> count(h, net, Items.field_151122_aG) == 16);
        assertEquals(0, held(h, Items.field_151122_aG));
    }

    // BogoSorter's move-all (Space) asks the mini terminal first: over an inventory slot it deposits that slot's
    // region into the network, over the panel it extracts the entry under the mouse. With Space held on, a click on
    // the panel is still its own region move.
    @Test
    void bogoSortersMoveAllDepositsElsewhereAndExtractsOverThePanelAndSpaceStillMovesARegion() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 64);
        online(h, net, ae(Items.field_151055_y, 1));
        putInSlot(h, 15, new ItemStack(Items.field_151122_aG, 16));
        GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
        Slot books = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 15);
        int gx = gui.getGuiLeft() + books.field_75223_e + 8, gy = gui.getGuiTop() + books.field_75221_f + 8;
        MiniTerminalClientConfig.toggleShiftClick();
        try {
            moveAll(h, gx, gy);
            h.key(Keyboard.KEY_SPACE, false);
            tickUntil(h, () -> count(h, net, Items.field_151122_aG) == 16);
            assertEquals(0, held(h, Items.field_151122_aG));
            IAEItemStack book = ae(Items.field_151122_aG, 1);
            tickUntil(h, () -> MiniTerminalClient.model().entryId(book) >= 0);
            int[] at = entryAt(book);
            moveAll(h, at[0], at[1]);
            tickUntil(h, () -> held(h, Items.field_151122_aG) == 16);
            at = entryAt(ae(Items.field_151055_y, 1));
            PlayerInput.click(h, at[0], at[1], 0);
            tickUntil(h, () -> held(h, Items.field_151055_y) > 0);
        } finally {
            h.key(Keyboard.KEY_SPACE, false);
            MiniTerminalClientConfig.toggleShiftClick();
        }
    }

    /** Bogo's move-all as the player makes it: the mouse moved to (x, y) of the screen, a frame drawn there, then Space pressed. */
    static void moveAll(Host h, int x, int y) {
        int[] at = PlayerInput.pixel(h, x, y);
        h.mouse(-1, false, at[0], at[1], 0);
        h.clientTick();
        h.renderFrame(0.0F);
        h.key(Keyboard.KEY_SPACE, true);
    }

    @Test
    void pickupGoesIntoTheBoundNetwork() {
        Host h = host();
        TileSecurity net = network(h, true, null, 0);
        terminal(h, net, true);
        // Standing on a floor with 64 sticks in hand, the player throws them all (Ctrl+Q): they land on the floor ahead,
        // and walking over them picks them up into the network.
        int[] floor = h.callOnServer(() -> {
            EntityPlayerMP p = h.player();
            int x = (int) Math.floor(p.field_70165_t), y = (int) Math.floor(p.field_70163_u) - 1, z = (int) Math.floor(p.field_70161_v);
            for (int dz = -1; dz <= 6; dz++) h.world().func_147449_b(x, y, z + dz, Blocks.field_150346_d);
            return new int[] { x, y, z };
        });
        PlayerInput.aim(h, floor[0] + 0.5D, floor[1] + 1.0D, floor[2] + 0.5D, 0.0F, 0.0F);
        PlayerInput.press(h, Keyboard.KEY_1);
        h.clientTick();
        h.runOnServer(() -> h.player().field_71071_by.field_70462_a[0] = new ItemStack(Items.field_151055_y, 64));
        h.awaitServerTicks(2);
        h.clientTick();
        h.key(Keyboard.KEY_LCONTROL, true);
        PlayerInput.press(h, Keyboard.KEY_Q);
        h.clientTick();
        h.key(Keyboard.KEY_LCONTROL, false);
        h.awaitServerTicks(40);
        EntityItem thrown = h.callOnServer(() -> (EntityItem) h.world().field_72996_f.stream()
            .filter(e -> e instanceof EntityItem i && !i.field_70128_L && i.func_92059_d().func_77973_b() == Items.field_151055_y).findFirst().orElseThrow());
        assertEquals(floor[1] + 1.0D, thrown.field_70121_D.field_72338_b, 0.01D);
        h.key(Keyboard.KEY_W, true);
        for (int i = 0; i < 40 && !thrown.field_70128_L; i++) {
            h.clientTick();
            h.awaitServerTicks(1);
        }
        h.key(Keyboard.KEY_W, false);
        assertTrue(thrown.field_70128_L);
        assertEquals(64, count(h, net, Items.field_151055_y));
        assertNull(h.callOnServer(() -> h.player().field_71071_by.field_70462_a[0]));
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
        assertEquals(64, count(h, net, Items.field_151055_y));
    }

    @Test
    void closedPanelParksItsCatalogAndResumesIt() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 3);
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
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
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
        // Reopened, the server's new session reads the saved counts back within the terminal's pin rows.
        closeScreen();
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        ticks(h, 2);
        assertEquals(new MiniTerminalPinSettings(9, 18), MiniTerminalClient.model().pinSettings());
    }

    // The pins button gives a row of player pins, with Ctrl one of crafting pins. A stack dropped from the
    // hand on a player pin is pinned there and on the terminal, so it is back when the inventory opens again; a
    // shift-right click with an empty hand clears it. Wrong: a drop on a crafting pin pins nothing.
    @Test
    void aStackDroppedFromTheHandOnAPlayerPinStaysPinned() {
        Host h = host();
        online(h, network(h, true, Items.field_151055_y, 1), ae(Items.field_151055_y, 1));
        List<IWidget> controls = ((Widget<?>) MiniTerminalClient.overlay().getChildren().get(3)).getChildren();
        IWidget pins = controls.get(controls.size() - 4);
        PlayerInput.click(h, pins, 0);
        tickUntil(h, () -> MiniTerminalClient.model().pinSettings().playerCount() > 0);
        h.key(Keyboard.KEY_LCONTROL, true);
        PlayerInput.click(h, pins, 0);
        h.key(Keyboard.KEY_LCONTROL, false);
        tickUntil(h, () -> MiniTerminalClient.model().pinSettings().craftingCount() > 0);
        putInSlot(h, 9, new ItemStack(Items.field_151111_aL));
        putInSlot(h, 10, new ItemStack(Items.field_151122_aG, 37));
        Slot compass = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 9);
        Slot books = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 10);
        UniversalBusJobsTest.clickAt(h, compass.field_75223_e + 8, compass.field_75221_f + 8);
        clickPin(h, 144);
        tickUntil(h, () -> pinned(144) != null);
        // The books swap places with the compass on the cursor.
        UniversalBusJobsTest.clickAt(h, books.field_75223_e + 8, books.field_75221_f + 8);
        clickPin(h, 145);
        tickUntil(h, () -> pinned(145) != null);
        long revision = MiniTerminalClient.model().pinRevision();
        clickPin(h, 0);
        ticks(h, 3);
        assertNull(pinned(0));
        assertEquals(revision, MiniTerminalClient.model().pinRevision());
        UniversalBusJobsTest.clickAt(h, books.field_75223_e + 8, books.field_75221_f + 8);
        UniversalBusJobsTest.clickAt(h, compass.field_75223_e + 8, compass.field_75221_f + 8);
        assertNull(cursor(h));
        closeScreen();
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        ticks(h, 2);
        assertEquals(Items.field_151111_aL, ((IAEItemStack) pinned(144)).getItem());
        assertEquals(Items.field_151122_aG, ((IAEItemStack) pinned(145)).getItem());
        shifted(h, pinAt(144), 1, 0);
        tickUntil(h, () -> pinned(144) == null);
        assertNotNull(pinned(145));
    }

    /** The middle of the panel's pin slot with that pin index (crafting pins from 0, player pins from 144). */
    static int[] pinAt(int index) {
        MiniTerminalLayout layout = MiniTerminalClient.overlay().layout();
        for (int i = 0; i < layout.pinCount(); i++) {
            if (layout.pinIndex(i) != index) continue;
            return new int[] { layout.bounds().x + layout.slotX(i, true) + 9, layout.bounds().y + layout.slotY(i, true) + 9 };
        }
        return fail("No pin slot " + index);
    }

    /** What the panel's pin slot with that index shows. */
    static IAEStack<?> pinned(int index) {
        int[] at = pinAt(index);
        return MiniTerminalClient.overlay().hoveredSlot(at[0], at[1]).getAEStack();
    }

    /** A click on the panel's pin slot with that index. */
    static void clickPin(Host h, int index) {
        int[] at = pinAt(index);
        PlayerInput.click(h, at[0], at[1], 0);
    }

    // With Ctrl held, a terminal's tooltip lists AE2 Fluid Crafting's installed cards by their English names.
    @Test
    void ctrlListsTheInstalledCardsByName() {
        Host h = host();
        ItemStack t = new ItemStack(MiniTerminalLoader.miniTerminal);
        t.func_77982_d(new NBTTagCompound());
        t.func_77978_p().func_74757_a(ToolWirelessTerminal.infinityBoosterCard, true);
        t.func_77978_p().func_74757_a(ToolWirelessTerminal.infinityEnergyCard, true);
        putInSlot(h, 9, t);
        openInventory(h);
        Slot slot = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 9);
        GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
        h.key(Keyboard.KEY_LCONTROL, true);
        try {
            List<String> text = PlayerInput.frame(h, gui.getGuiLeft() + slot.field_75223_e + 8, gui.getGuiTop() + slot.field_75221_f + 8).text();
            assertTrue(text.containsAll(List.of("  Infinity Booster Card", "  Infinity Energy Card")), text.toString());
        } finally {
            h.key(Keyboard.KEY_LCONTROL, false);
        }
    }

    @Test
    void neiTooltipNotesUnknownStacksWhileOffline() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 5);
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

    @Test
    void aFrameOverAModularUiScreenDrawsTheTerminalsNativePanel() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 1);
        terminal(h, net, false);
        // The player holds a wireless card in slot 1, looks up a block west of their place (the networks lie above it and
        // east) and right-clicks: the card's screen opens, a ModularUI screen, and the terminal's panel joins it as a panel
        // of its own. Then they step back.
        PlayerInput.press(h, Keyboard.KEY_1);
        EntityPlayerMP p = h.player();
        double x = p.field_70165_t, y = p.field_70163_u, z = p.field_70161_v;
        h.runOnServer(() -> p.field_71071_by.field_70462_a[0] = new ItemStack(ItemLoader.wirelessFrequencyCard));
        PlayerInput.aim(h, x - 1, y, z, 0.0F, -90.0F);
        ticks(h, 2);
        PlayerInput.click(h, 1);
        ticks(h, 2);
        PlayerInput.aim(h, x, y, z, 0.0F, -90.0F);
        assertTrue(ModularScreen.getCurrent().isPanelOpen(MiniTerminalClient.overlay()));
        // Drawn, the panel's terminal widget binds AE2's terminal texture for its slots and scrollbar.
        h.renderFrame(0.0F);
        assertNotNull(h.minecraft().func_110434_K().func_110581_b(new ResourceLocation("appliedenergistics2", "textures/guis/terminal.png")));
    }

    // A frame of the window draws the network's stacks at the catalog's entries with their amounts, which follow
    // a search and the wheel, and a pinned stack at its pin with its amount; unpowered, the pin keeps it with "?".
    @Test
    void aFrameOverTheInventoryDrawsTheTerminalsFloatingWindow() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 64);
        h.runOnServer(() -> Map.of(Items.field_151014_N, 12, Items.field_151122_aG, 37, Items.field_151015_O, 5, Items.field_151148_bJ, 3,
            Items.field_151144_bL, 2).forEach((item, n) -> storage(net).injectItems(ae(item, n), Actionable.MODULATE, null)));
        terminal(h, net, false);
        // Over the survival inventory the terminal's panel floats in a screen of its own, drawn through NEI's hooks.
        List<String> drawn = new ArrayList<>();
        FontRenderer font = PlayerInput.recordFont(h, drawn);
        try {
            openInventory(h);
        } finally {
            h.minecraft().field_71466_p = font;
        }
        assertTrue(FloatingWindows.hasWindows(h.minecraft().field_71462_r));
        tickUntil(h, () -> MiniTerminalClient.model().entryId(ae(Items.field_151144_bL, 1)) >= 0);
        // Six rows of player pins and, with Ctrl, one of crafting pins leave the catalog one row of five entries.
        List<IWidget> controls = ((Widget<?>) MiniTerminalClient.overlay().getChildren().get(3)).getChildren();
        for (int i = 0; i < 7; i++) {
            int pins = MiniTerminalClient.model().pinSettings().craftingCount() + MiniTerminalClient.model().pinSettings().playerCount();
            h.key(Keyboard.KEY_LCONTROL, i == 6);
            PlayerInput.click(h, controls.get(controls.size() - 4), 0);
            h.key(Keyboard.KEY_LCONTROL, false);
            tickUntil(h, () -> MiniTerminalClient.model().pinSettings().craftingCount()
                + MiniTerminalClient.model().pinSettings().playerCount() > pins);
        }
        // A compass, of which the network holds none, dropped on a player pin, and a book on the next: each is drawn with
        // the network's amount.
        for (int pin : new int[] { 144, 145 }) {
            putInSlot(h, pin - 135, new ItemStack(pin == 144 ? Items.field_151111_aL : Items.field_151122_aG));
            Slot slot = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, pin - 135);
            UniversalBusJobsTest.clickAt(h, slot.field_75223_e + 8, slot.field_75221_f + 8);
            clickPin(h, pin);
            tickUntil(h, () -> pinned(pin) != null);
            UniversalBusJobsTest.clickAt(h, slot.field_75223_e + 8, slot.field_75221_f + 8);
        }
        PlayerInput.Frame f = PlayerInput.frame(h, 0, 0);
        assertNotNull(h.minecraft().func_110434_K().func_110581_b(new ResourceLocation("appliedenergistics2", "textures/guis/terminal.png")));
        assertEquals("Compass 0", drawnIn(f, pinAt(144)));
        assertEquals("Book 37", drawnIn(f, pinAt(145)));
        // The wheel over the catalog shows its next row: the sixth kind.
        List<String> entries = new ArrayList<>(catalog(f));
        MiniTerminalLayout layout = MiniTerminalClient.overlay().layout();
        int[] wheel = PlayerInput.pixel(h, layout.bounds().x + 20, layout.bounds().y + layout.catalogY() + 9);
        h.mouse(-1, false, wheel[0], wheel[1], -1);
        List<String> next = catalog(PlayerInput.frame(h, 0, 0));
        assertEquals(List.of("", "", "", ""), next.subList(1, 5));
        entries.add(next.get(0));
        assertEquals(List.of("Book 37", "Head 2", "Map 3", "Seeds 12", "Stick 64", "Wheat 5"), entries);
        // What the player types into the panel's search field is in the next frame, and only the seeds are drawn.
        PlayerInput.click(h, MiniTerminalClient.overlay().getChildren().get(1), 0);
        PlayerInput.type(h, "see");
        drawn.clear();
        assertEquals(List.of("Seeds 12", "", "", "", ""), catalog(PlayerInput.frame(h, 0, 0)));
        assertTrue(drawn.contains("see"), drawn.toString());
        for (int i = 0; i < 3; i++) PlayerInput.press(h, Keyboard.KEY_BACK);
        PlayerInput.click(h, 0, 0, 0);
        // Its energy cell emptied, the network is offline: the pin keeps its compass, with "?" for its amount.
        h.runOnServer(() -> ((IEnergyGrid) net.getProxy().getNode().getGrid().getCache(IEnergyGrid.class))
            .extractAEPower(2_000_000, Actionable.MODULATE, PowerMultiplier.ONE));
        tickUntil(h, () -> "OFFLINE".equals(MiniTerminalClient.status()));
        assertEquals("Compass ?", drawnIn(PlayerInput.frame(h, 0, 0), pinAt(144)));
    }

    /** What a frame drew in the panel's catalog slots, in order (see {@link #drawnIn}). */
    static List<String> catalog(PlayerInput.Frame f) {
        MiniTerminalLayout layout = MiniTerminalClient.overlay().layout();
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < layout.catalogSlots(); i++) {
            slots.add(drawnIn(f, new int[] { layout.bounds().x + layout.slotX(i, false) + 9, layout.bounds().y + layout.slotY(i, false) + 9 }));
        }
        return slots;
    }

    /** What a frame drew in the slot around that middle: the stack's name and the text at its lower right, or nothing. */
    static String drawnIn(PlayerInput.Frame f, int[] middle) {
        int item = f.at().indexOf(List.of(middle[0] - 8, middle[1] - 8));
        String drawn = item < 0 ? "" : f.items().get(item).func_82833_r();
        for (int i = 0; i < f.text().size(); i++) {
            List<Integer> at = f.textAt().get(i);
            if (at.get(1) == middle[1] + 1 && at.get(0) >= middle[0] - 8 && at.get(0) < middle[0] + 9) drawn += " " + f.text().get(i);
        }
        return drawn;
    }

    // The terminal's right-click into the air opens AE2's full terminal on both sides: its screen lists the network's
    // sticks, which a shift-click gives the player, and Escape closes it on both sides; the mini terminal then answers.
    @Test
    void fullTerminalScreenListsGivesAndClosesOnBothSides() {
        Host h = host();
        TileSecurity net = network(h, true, Items.field_151055_y, 2);
        terminal(h, net, false);
        EntityPlayerMP p = h.player();
        float yaw = p.field_70177_z, pitch = p.field_70125_A;
        PlayerInput.aim(h, p.field_70165_t, p.field_70163_u, p.field_70161_v, 90.0F, 0.0F);
        PlayerInput.press(h, Keyboard.KEY_4);
        ticks(h, 2);
        PlayerInput.click(h, 1);
        tickUntil(h, () -> h.minecraft().field_71462_r instanceof GuiMEMonitorable);
        Container server = h.callOnServer(() -> p.field_71070_bA);
        assertInstanceOf(ContainerMEMonitorable.class, server);
        assertEquals(server.field_75152_c, h.clientPlayer().field_71070_bA.field_75152_c);
        ticks(h, 2);
        // A right click takes half of the two sticks onto the cursor, a left click puts it back.
        GuiContainer gui = (GuiContainer) h.minecraft().field_71462_r;
        PlayerInput.click(h, gui.getGuiLeft() + 9 + 8, gui.getGuiTop() + 18 + 8, 1);
        assertEquals(1, cursor(h).field_77994_a);
        UniversalBusJobsTest.clickAt(h, 9 + 8, 18 + 8);
        assertNull(cursor(h));
        h.key(Keyboard.KEY_RSHIFT, true);
        UniversalBusJobsTest.clickAt(h, 9 + 8, 18 + 8);
        h.key(Keyboard.KEY_RSHIFT, false);
        tickUntil(h, () -> held(h, Items.field_151055_y) == 2);
        assertEquals(0, count(h, net, Items.field_151055_y));
        PlayerInput.press(h, Keyboard.KEY_ESCAPE);
        ticks(h, 2);
        assertNull(h.minecraft().field_71462_r);
        assertSame(p.field_71069_bz, h.callOnServer(() -> p.field_71070_bA));
        openInventory(h);
        tickUntil(h, () -> "ONLINE".equals(MiniTerminalClient.status()));
        PlayerInput.aim(h, p.field_70165_t, p.field_70163_u, p.field_70161_v, yaw, pitch);
    }
}
