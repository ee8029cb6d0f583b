package com.evrerio.gtnl.yogsothoth;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.AccessRestriction;
import appeng.api.implementations.items.IAEItemPowerStorage;

import baubles.api.BaublesApi;
import baubles.common.lib.PlayerHandler;


import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;
import com.evrerio.gtnl.common.packet.YogTerminalActionPacket;
import com.evrerio.gtnl.common.yogsothoth.YogRecord;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalStorage;
import com.evrerio.gtnl.common.yogsothoth.YogTerminals;
import com.evrerio.gtnl.common.yogsothoth.YogToken;
import com.evrerio.gtnl.common.item.items.PortableItem.PortableType;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.MiniTerminalLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import appeng.api.features.IWirelessTermHandler;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.tile.misc.TileSecurity;

import cpw.mods.fml.common.host.Host;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** The Yog-Sothoth terminal ring: crafting, storage and sync, player actions, recovery, locks, baubles, client. */
class YogSothothTerminalJobsTest {

    private static Host host;
    private static long station;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        // A security station, placed by the player from its item on an ME network of its own, which the mini
        // terminals here are bound to.
        if (station == 0) station = host.callOnServer(() -> {
            ItemStack item = new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:tile.BlockSecurity"));
            PlayerInput.use(host.player(), item, 1400, 90, 3, net.minecraftforge.common.util.ForgeDirection.UP);
            return ((TileSecurity) host.world().func_147438_o(1400, 90, 3)).getLocatableSerial();
        });
        return host;
    }

    /** A mini terminal bound to the station. */
    static ItemStack terminal() {
        ItemStack terminal = new ItemStack(MiniTerminalLoader.miniTerminal);
        ((IWirelessTermHandler) terminal.func_77973_b()).setEncryptionKey(terminal, Long.toString(station), "net");
        return terminal;
    }

    /** Terminals charged full, as AE2's charger fills them. */
    static ItemStack[] cells(int count) {
        ItemStack[] cells = new ItemStack[count];
        for (int i = 0; i < count; i++) {
            cells[i] = terminal();
            ((IAEItemPowerStorage) cells[i].func_77973_b()).injectAEPower(cells[i], 1600000);
        }
        return cells;
    }

    /** What the crafting grid gives for these stacks (on the server thread). */
    static ItemStack craft(ItemStack... grid) {
        InventoryCrafting inventory = new InventoryCrafting(null, 3, 3);
        for (int i = 0; i < grid.length; i++) inventory.func_70299_a(i, grid[i]);
        return CraftingManager.func_77594_a().func_82787_a(inventory, host.world());
    }

    /** A ring crafted with {@code count} cells and put in the main slot, where the sweep of carried rings binds it. */
    static ItemStack ring(int slot, int count) {
        ItemStack ring = host().callOnServer(() -> {
            ItemStack[] grid = new ItemStack[count + 1];
            grid[0] = new ItemStack(ItemLoader.yogSothothTerminal);
            System.arraycopy(cells(count), 0, grid, 1, count);
            return host.player().field_71071_by.field_70462_a[slot] = craft(grid);
        });
        host.awaitServerTicks(11);
        return ring;
    }

    static YogRecord record(ItemStack ring) {
        return YogTerminalStorage.get(YogToken.storageId(ring));
    }

    static ItemStack hand() {
        EntityPlayer player = host.player();
        return player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c];
    }

    static void send(YogTerminalActionPacket packet) {
        ScienceNotLeisure.network.sendToServer(packet);
        host.awaitServerTicks(3);
    }

    static void sync() {
        host.awaitServerTicks(12);
        host.clientTick();
    }

    @BeforeEach
    void emptyInventories() {
        host().runOnServer(() -> {
            EntityPlayer player = host.player();
            player.func_71053_j();
            java.util.Arrays.fill(player.field_71071_by.field_70462_a, null);
            player.field_71071_by.func_70437_b(null);
            player.field_71071_by.field_70461_c = 0;
            java.util.Arrays.fill(PlayerHandler.getPlayerBaubles(player).stackList, null);
        });
        // Lets any session of an earlier test run out.
        host.awaitServerTicks(25);
        host.clientTick();
    }

    // No ring left in the client's inventory attaches its window to a later class's screens.
    @AfterAll
    static void emptyClientInventory() {
        java.util.Arrays.fill(host.clientPlayer().field_71071_by.field_70462_a, null);
    }

    @Test
    void mergeRecipeMakesARingThatForwardsEnergy() {
        var h = host();
        h.runOnServer(() -> {
            ItemStack yog = new ItemStack(ItemLoader.yogSothothTerminal);
            ItemStack result = craft(yog, terminal(), terminal());
            assertTrue(YogToken.isYog(result));
            assertEquals(1, result.field_77994_a);
            assertEquals(2, YogToken.pendingCount(result));
            // Two rings, a stack of two rings, an item that is no terminal, a ring alone: no match.
            assertNull(craft(yog, new ItemStack(ItemLoader.yogSothothTerminal), terminal()));
            assertNull(craft(new ItemStack(ItemLoader.yogSothothTerminal, 2), terminal()));
            assertNull(craft(yog, terminal(), new ItemStack(Items.field_151055_y)));
            assertNull(craft(yog));
            assertFalse(YogToken.isStorable(new ItemStack(MiniTerminalLoader.miniTerminal, 2)));
        });
        // Crafted in a portable workbench: the ring taken from its result is bound at once to a record holding both cells.
        EntityPlayer player = h.player();
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        h.runOnServer(() -> {
            ItemStack[] main = player.field_71071_by.field_70462_a;
            main[0] = new ItemStack(GTNLItemList.PortableCopperChest.get(1).func_77973_b(), 1, PortableType.BASICWORKBENCH.getMeta());
            main[9] = new ItemStack(ItemLoader.yogSothothTerminal);
            main[10] = terminal();
            main[11] = terminal();
        });
        PlayerInput.aim(h, x, 250, z, 0.0F, -90.0F);
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        PlayerInput.aim(h, x, y, z, 0.0F, 0.0F);
        for (int i = 0; i < 3; i++) {
            clickSlot(10 + i);
            clickSlot(1 + i);
        }
        // A carried ring is also bound by a sweep every 10 ticks: the result is taken just after one.
        while (h.callOnServer(() -> player.field_70173_aa % 10) != 0) h.awaitServerTicks(1);
        clickSlot(0);
        ItemStack ring = h.callOnServer(() -> player.field_71071_by.func_70445_o());
        h.runOnServer(() -> {
            assertNotNull(YogToken.id(ring));
            assertNull(YogToken.pending(ring));
            assertEquals(2, YogTerminals.stored(ring).size());
            var item = (ItemYogSothothTerminal) ring.func_77973_b();
            assertEquals(0, item.extractAEPower(ring, 100));
            assertEquals(AccessRestriction.WRITE, item.getPowerFlow(ring));
            // 500 AE offered as AE2's charger offers it goes into the stored terminals' NBT, and the ring reports it.
            assertEquals(0, item.injectAEPower(ring, 500));
            assertEquals(500, item.getAECurrentPower(ring));
            assertEquals(2 * 1600000, item.getAEMaxPower(ring));
            assertEquals(500, YogTerminals.stored(ring).stream()
                .mapToDouble(t -> t.func_77978_p().func_74769_h("internalCurrentPower")).sum());
        });
        clickSlot(10);
        PlayerInput.closeScreen(h);
        // A malformed id reads as no id.
        ItemStack copy = ring.func_77946_l();
        copy.func_77978_p().func_74775_l(YogToken.TAG).func_74778_a("id", "not-a-uuid");
        assertNull(YogToken.id(copy));
    }

    // A stored terminal opens from the ring on its own power: an empty one is refused, and AE2 tells the
    // player why in chat, as it does for one with no link.
    @Test
    void aStoredTerminalOpensOnlyWithPower() {
        ItemStack ring = ring(0, 3);
        YogRecord record = record(ring);
        ItemStack empty = record.get(0), unlinked = record.get(2);
        host.runOnServer(() -> {
            ((IAEItemPowerStorage) empty.func_77973_b()).extractAEPower(empty, 1600000);
            ((IWirelessTermHandler) unlinked.func_77973_b()).setEncryptionKey(unlinked, "", "");
        });
        send(YogTerminalActionPacket.use(record.id, 0, 0, false));
        assertSame(host.player().field_71069_bz, host.player().field_71070_bA);
        assertEquals(-1, record.active);
        assertEquals("chat.appliedenergistics2.DeviceNotPowered", G3Host.lastChat());
        send(YogTerminalActionPacket.use(record.id, 0, 2, false));
        assertSame(host.player().field_71069_bz, host.player().field_71070_bA);
        assertEquals("chat.appliedenergistics2.DeviceNotLinked", G3Host.lastChat());
        send(YogTerminalActionPacket.use(record.id, 0, 1, false));
        assertInstanceOf(ContainerMEMonitorable.class, host.player().field_71070_bA);
    }

    @Test
    void storageLoadsWithTheOverworldSweepsAndSyncsToTheClient() {
        assertTrue(YogTerminalStorage.loaded());
        ItemStack ring = ring(0, 2);
        // A terminal linked to a record that does not exist loses its link on the next tick.
        ItemStack stale = terminal();
        YogToken.attach(stale, new YogToken.Link(UUID.randomUUID(), 1, 5, 0, null));
        host.runOnServer(() -> host.player().field_71071_by.field_70462_a[5] = stale);
        sync();
        assertNull(YogToken.link(stale));
        ItemStack clientRing = ring.func_77946_l();
        assertEquals(2, YogTerminals.stored(clientRing).size());

        // A malformed id, a part outside the parts, or a patch over another structure leaves the view alone.
        YogRecord record = record(ring);
        NBTTagCompound bad = new NBTTagCompound();
        bad.func_74778_a("id", "nope");
        YogTerminalClient.receive(bad);
        NBTTagCompound wipe = new NBTTagCompound();
        wipe.func_74778_a("id", record.id.toString());
        wipe.func_74768_a("gen", record.generation);
        wipe.func_74768_a("part", 1);
        wipe.func_74768_a("parts", 1);
        YogTerminalClient.receive(wipe);
        assertEquals(2, YogTerminals.stored(clientRing).size());
        NBTTagCompound patch = (NBTTagCompound) wipe.func_74737_b();
        patch.func_74768_a("part", 0);
        patch.func_74757_a("patch", true);
        patch.func_74772_a("structure", record.structure + 7);
        patch.func_74768_a("size", 0);
        YogTerminalClient.receive(patch);
        assertEquals(2, YogTerminals.stored(clientRing).size());
    }

    @Test
    void actionPacketsCycleUseAndDrop() {
        ItemStack ring = ring(0, 2);
        YogRecord record = record(ring);
        // Down from the ring: the first terminal, the second, then the ring again.
        send(YogTerminalActionPacket.cycle(false));
        assertSame(record.get(0), hand());
        assertEquals(0, YogToken.link(hand()).index());
        send(YogTerminalActionPacket.cycle(false));
        assertSame(record.get(1), hand());
        send(YogTerminalActionPacket.cycle(false));
        assertTrue(YogToken.isYog(hand()));

        // A creative click by a survival player changes nothing.
        send(YogTerminalActionPacket.creativeClick(record.id, 0, 0, terminal()));
        assertEquals(2, record.size());
        assertNull(host.player().field_71071_by.func_70445_o());

        // Using the second terminal opens it, disguised in the hand, and locks the hand: cycling is refused.
        send(YogTerminalActionPacket.use(record.id, 0, 1, false));
        assertEquals(1, record.active);
        assertInstanceOf(ContainerMEMonitorable.class, host.player().field_71070_bA);
        send(YogTerminalActionPacket.cycle(false));
        assertEquals(1, YogToken.link(hand()).index());
        // Drop-first drops the first entry that is neither shown nor in use.
        send(YogTerminalActionPacket.dropFirst());
        assertEquals(1, record.size());
        assertEquals(0, record.active);
    }

    @Test
    void tossedOrDroppedDisguiseReturnsToTheRing() {
        ItemStack ring = ring(0, 2);
        YogRecord record = record(ring);
        double[] at = host.callOnServer(() -> new double[] { host.player().field_70165_t, host.player().field_70163_u, host.player().field_70161_v });
        for (boolean death : new boolean[] { false, true }) {
            send(YogTerminalActionPacket.cycle(false));
            ItemStack disguise = hand();
            assertNotNull(YogToken.link(disguise));
            // The drop key throws the held disguise (Forge's ItemTossEvent); a death drops the inventory (PlayerDropsEvent).
            if (death) {
                host.runOnServer(() -> host.player().func_70097_a(DamageSource.field_76380_i, 1000.0F));
                host.awaitServerTicks(2);
                host.clientTick();
                PlayerInput.respawn(host);
                PlayerInput.aim(host, at[0], at[1], at[2], 0.0F, 0.0F);
            } else {
                PlayerInput.press(host, Keyboard.KEY_Q);
                host.clientTick();
                host.awaitServerTicks(2);
            }
            EntityItem item = host.callOnServer(() -> (EntityItem) host.world().field_72996_f.stream()
                .filter(e -> e instanceof EntityItem i && record.id.equals(YogToken.storageId(i.func_92059_d()))).findFirst().orElseThrow());
            assertTrue(YogToken.isYog(item.func_92059_d()), "the ring comes back in place of the disguise");
            assertEquals(-1, record.active);
            assertSame(disguise, record.get(0));
            assertNull(YogToken.link(disguise));
            assertNull(hand());
            host.runOnServer(() -> {
                host.world().func_72900_e(item);
                host.player().field_71071_by.field_70462_a[0] = item.func_92059_d();
            });
        }
    }

    @Test
    void aLockedHandSlotRefusesNumberKeySwaps() {
        ItemStack ring = ring(0, 1);
        YogRecord record = record(ring);
        ItemStack dirt = new ItemStack(Blocks.field_150346_d);
        host.runOnServer(() -> host.player().field_71071_by.field_70462_a[9] = dirt);
        send(YogTerminalActionPacket.use(record.id, 0, 0, false));
        ItemStack disguise = hand();
        assertNotNull(YogToken.link(disguise));
        // The stored terminal's screen is open, and the hand stays locked while it is.
        assertInstanceOf(ContainerMEMonitorable.class, host.player().field_71070_bA);
        host.clientTick();
        // Number key 1 over main slot 9 would swap it with the hand.
        numberKeyOverSlot9();
        assertSame(disguise, hand());
        assertSame(dirt, host.player().field_71071_by.field_70462_a[9]);
        host.awaitServerTicks(25);
        numberKeyOverSlot9();
        assertSame(disguise, hand());
        // Once the terminal's screen is closed, the swap goes through on the inventory screen.
        PlayerInput.closeScreen(host);
        PlayerInput.press(host, Keyboard.KEY_E);
        numberKeyOverSlot9();
        assertSame(dirt, hand());
        PlayerInput.closeScreen(host);
    }

    /** Over the open screen, the mouse on the slot of main slot 9, a frame, then number key 1; the server answers. */
    static void numberKeyOverSlot9() {
        GuiContainer gui = (GuiContainer) host.minecraft().field_71462_r;
        for (Slot slot : gui.field_147002_h.field_75151_b) {
            if (slot.field_75224_c != host.clientPlayer().field_71071_by || slot.getSlotIndex() != 9) continue;
            int[] at = PlayerInput.pixel(host, gui.getGuiLeft() + slot.field_75223_e + 8, gui.getGuiTop() + slot.field_75221_f + 8);
            host.mouse(-1, false, at[0], at[1], 0);
        }
        host.renderFrame(0.0F);
        PlayerInput.press(host, Keyboard.KEY_1);
        host.awaitServerTicks(2);
        host.clientTick();
    }

    /** A left click on a slot of the open container screen; the server answers. */
    static void clickSlot(int index) {
        GuiContainer gui = (GuiContainer) host.minecraft().field_71462_r;
        Slot slot = gui.field_147002_h.func_75139_a(index);
        PlayerInput.click(host, gui.getGuiLeft() + slot.field_75223_e + 8, gui.getGuiTop() + slot.field_75221_f + 8, 0);
        host.awaitServerTicks(2);
        host.clientTick();
    }

    @Test
    void baublesShowStoredTerminalsAsExtraSlots() {
        ItemStack ring = ring(0, 2);
        host.runOnServer(() -> {
            EntityPlayer player = host.player();
            player.field_71071_by.field_70462_a[0] = null;
            PlayerHandler.getPlayerBaubles(player).func_70299_a(1, ring);
            IInventory baubles = BaublesApi.getBaubles(player);
            assertEquals(4 + 2, baubles.func_70302_i_());
            assertSame(record(ring).get(1), baubles.func_70301_a(5));
            // A stack set one past the end goes into the worn ring.
            baubles.func_70299_a(6, terminal());
            assertEquals(3, record(ring).size());
        });
    }

    @Test
    void clientMouseOpensTheScreenAndSneakWheelCycles() {
        ItemStack ring = ring(0, 2);
        sync();
        var client = host.clientPlayer();
        // The host does not send the player's own inventory: the client's copy is set as a slot packet would.
        client.field_71071_by.field_70462_a[0] = ring.func_77946_l();

        // The sneak key held and the wheel turned: one cycle per 100 ms, the wheel event is taken.
        PlayerInput.sneak(host, true);
        assertTrue(host.mouse(-1, false, 0, 0, -120));
        PlayerInput.sneak(host, false);
        host.awaitServerTicks(3);
        assertSame(record(ring).get(0), hand());

        // Middle click: the ring's screen opens with the disguise put back.
        assertTrue(host.mouse(2, true, 0, 0, 0));
        host.mouse(2, false, 0, 0, 0);
        host.awaitServerTicks(3);
        assertTrue(YogToken.isYog(hand()));
        assertNotSame(host.player().field_71069_bz, host.player().field_71070_bA);
        host.clientTick();
        ModularScreen screen = ModularScreen.getCurrent();
        assertEquals("yog_sothoth_terminal_screen", screen.getMainPanel().getName());
        screen.close();
    }

    @Test
    void aFrameOverTheRingsScreenDrawsItsWidgets() {
        ItemStack ring = ring(0, 2);
        sync();
        host.clientPlayer().field_71071_by.field_70462_a[0] = ring.func_77946_l();
        assertTrue(host.mouse(2, true, 0, 0, 0));
        host.mouse(2, false, 0, 0, 0);
        host.awaitServerTicks(3);
        host.clientTick();
        // The panel is centred on the 427x240 screen. The grid's first cell (the grid at 7, 17), hovered, shows the
        // first stored terminal's tooltip, its lines in English.
        Area panel = ModularScreen.getCurrent().getMainPanel().getArea();
        assertEquals(List.of((427 - panel.width) / 2, (240 - panel.height) / 2), List.of(panel.x, panel.y));
        List<String> tooltip = PlayerInput.frame(host, panel.x + 16, panel.y + 26).text();
        assertTrue(tooltip.containsAll(List.of("ME Mini Portable Terminal", "Hold Ctrl for more details")), tooltip.toString());
        // The panel's background and the grid's frames are sprites of the terminal's sheet, bound as they are drawn.
        ResourceLocation sheet = new ResourceLocation("sciencenotleisure", "textures/gui/yog_sothoth_terminal.png");
        host.renderFrame(0);
        assertNotNull(host.minecraft().func_110434_K().func_110581_b(sheet));
        // Its grid draws the two stored terminals by their icons, on the items' atlas (the screens' own item renderer,
        // which draws the player's slots, only records them here).
        assertNotNull(PlayerInput.texturesBound(host, () -> PlayerInput.frame(host, 0, 0)).func_110581_b(TextureMap.field_110576_c));
        ModularScreen.getCurrent().close();
        // Attack held for six ticks opens the ring's wheel: it draws the ring's entry and its two terminals' and,
        // under the mouse (straight above the middle), the ring's own label.
        host.mouse(0, true, 0, 0, 0);
        for (int i = 0; i < 6; i++) host.clientTick();
        GuiScreen wheel = host.minecraft().field_71462_r;
        PlayerInput.Frame frame = PlayerInput.frame(host, wheel.field_146294_l / 2, wheel.field_146295_m / 4);
        host.minecraft().func_147108_a(null);
        host.mouse(0, false, 0, 0, 0);
        assertEquals(List.of(ItemLoader.yogSothothTerminal, MiniTerminalLoader.miniTerminal, MiniTerminalLoader.miniTerminal),
            frame.items().stream().map(ItemStack::func_77973_b).toList());
        assertTrue(frame.text().contains("The terminal"), frame.text().toString());
    }

    // AE power forwarded into a ring's stored terminal, the only change to the ring since the last start, shows
    // on the client's ring and outlasts a stop and a new start.
    @Test
    void aForwardedChargeShowsOnTheClientAndOutlastsARestart() {
        // Crafted with an uncharged terminal.
        ItemStack ring = host().callOnServer(() -> host.player().field_71071_by.field_70462_a[0]
            = craft(new ItemStack(ItemLoader.yogSothothTerminal), terminal()));
        var item = (ItemYogSothothTerminal) ring.func_77973_b();
        host.awaitServerTicks(11);
        host.stop();
        host().awaitServerTicks(11);
        host.runOnServer(() -> item.injectAEPower(host.player().field_71071_by.field_70462_a[0], 1_000_000));
        sync();
        assertEquals(1_000_000, item.getAECurrentPower(ring));
        host.stop();
        assertEquals(1_000_000, host().callOnServer(() -> item.getAECurrentPower(host.player().field_71071_by.field_70462_a[0])));
    }
}
