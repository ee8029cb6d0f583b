package com.evrerio.gtnl.yogsothoth;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.AccessRestriction;

import baubles.api.BaublesApi;
import baubles.common.lib.PlayerHandler;


import com.cleanroommc.modularui.screen.ModularScreen;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;
import com.evrerio.gtnl.common.packet.YogTerminalActionPacket;
import com.evrerio.gtnl.common.yogsothoth.YogRecord;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalStorage;
import com.evrerio.gtnl.common.yogsothoth.YogTerminals;
import com.evrerio.gtnl.common.yogsothoth.YogToken;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.MiniTerminalLoader;

import appeng.api.features.IWirelessTermHandler;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.tile.misc.TileSecurity;

import cpw.mods.fml.common.host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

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

    static ItemStack[] cells(int count) {
        ItemStack[] cells = new ItemStack[count];
        for (int i = 0; i < count; i++) cells[i] = terminal();
        return cells;
    }

    /** What the crafting grid gives for these stacks (on the server thread). */
    static ItemStack craft(ItemStack... grid) {
        InventoryCrafting inventory = new InventoryCrafting(null, 3, 3);
        for (int i = 0; i < grid.length; i++) inventory.func_70299_a(i, grid[i]);
        return CraftingManager.func_77594_a().func_82787_a(inventory, host.world());
    }

    /** A ring crafted with {@code count} cells, taken out of the grid (onCreated) and put in the main slot. */
    static ItemStack ring(int slot, int count) {
        return host().callOnServer(() -> {
            ItemStack[] grid = new ItemStack[count + 1];
            grid[0] = new ItemStack(ItemLoader.yogSothothTerminal);
            System.arraycopy(cells(count), 0, grid, 1, count);
            ItemStack ring = craft(grid);
            ring.func_77973_b().func_77622_d(ring, host.world(), host.player());
            host.player().field_71071_by.field_70462_a[slot] = ring;
            return ring;
        });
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
        ItemStack ring = ring(0, 2);
        h.runOnServer(() -> {
            // Taking the ring out of the grid binds it to a record holding both cells.
            assertNotNull(YogToken.id(ring));
            assertNull(YogToken.pending(ring));
            assertEquals(2, YogTerminals.stored(ring).size());
            var item = (ItemYogSothothTerminal) ring.func_77973_b();
            assertEquals(0, item.extractAEPower(ring, 100));
            assertEquals(AccessRestriction.WRITE, item.getPowerFlow(ring));
        });
        // A malformed id reads as no id.
        ItemStack copy = ring.func_77946_l();
        copy.func_77978_p().func_74775_l(YogToken.TAG).func_74778_a("id", "not-a-uuid");
        assertNull(YogToken.id(copy));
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
        for (boolean death : new boolean[] { false, true }) {
            send(YogTerminalActionPacket.cycle(false));
            ItemStack disguise = hand();
            assertNotNull(YogToken.link(disguise));
            EntityItem item = host.callOnServer(() -> {
                EntityPlayer player = host.player();
                player.field_71071_by.field_70462_a[0] = null;
                EntityItem dropped = new EntityItem(host.world(), 0, 64, 0, disguise);
                ArrayList<EntityItem> drops = new ArrayList<>(List.of(dropped));
                MinecraftForge.EVENT_BUS.post(death ? new PlayerDropsEvent(player, DamageSource.field_76380_i, drops, false)
                    : new ItemTossEvent(dropped, player));
                return dropped;
            });
            assertTrue(YogToken.isYog(item.func_92059_d()), "the ring comes back in place of the disguise");
            assertEquals(-1, record.active);
            assertSame(disguise, record.get(0));
            assertNull(YogToken.link(disguise));
            host.runOnServer(() -> host.player().field_71071_by.field_70462_a[0] = item.func_92059_d());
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
        // Container slot 9 is main slot 9; number key 1 (button 0) would swap it with the hand.
        host.runOnServer(() -> host.player().field_71069_bz.slotClick(9, 0, 2, host.player()));
        assertSame(disguise, hand());
        assertSame(dirt, host.player().field_71071_by.field_70462_a[9]);
        host.awaitServerTicks(25);
        host.runOnServer(() -> host.player().field_71069_bz.slotClick(9, 0, 2, host.player()));
        assertSame(disguise, hand());
        // Once the terminal's screen is closed, the swap goes through.
        host.runOnServer(() -> host.player().func_71053_j());
        host.awaitServerTicks(3);
        host.runOnServer(() -> host.player().field_71069_bz.slotClick(9, 0, 2, host.player()));
        assertSame(dirt, hand());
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
        // The panel's background and the grid's frames are sprites of the terminal's sheet, bound as they are drawn.
        ResourceLocation sheet = new ResourceLocation("sciencenotleisure", "textures/gui/yog_sothoth_terminal.png");
        host.renderFrame(0);
        assertNotNull(host.minecraft().func_110434_K().func_110581_b(sheet));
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
}
