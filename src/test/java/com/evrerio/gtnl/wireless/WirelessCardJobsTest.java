package com.evrerio.gtnl.wireless;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.client.gui.implementations.GuiDrive;
import appeng.container.implementations.ContainerDrive;
import appeng.tile.networking.TileCableBus;
import appeng.tile.networking.TileController;
import appeng.tile.storage.TileDrive;

import com.evrerio.gtnl.PlayerInput;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.evrerio.gtnl.client.wireless.WirelessCardGui;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.client.wireless.WirelessCardClientView;
import com.evrerio.gtnl.client.wireless.WirelessWorldHighlight;
import com.evrerio.gtnl.common.item.items.WirelessFrequencyCard;
import com.evrerio.gtnl.common.wireless.IWirelessCopiedLink;
import com.evrerio.gtnl.common.wireless.WirelessAutoConnect;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.RemoteDeviceRequestPacket;
import com.evrerio.gtnl.common.wireless.WirelessCardContainer;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSession;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;
import com.evrerio.gtnl.common.wireless.WirelessConstructionSites;
import com.evrerio.gtnl.common.wireless.WirelessFrequencies;
import com.evrerio.gtnl.common.wireless.WirelessFrequency;
import com.gtnllib.gui.widget.FadingNotice;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessClusterManager;
import com.evrerio.gtnl.common.wireless.WirelessLinkData;
import com.evrerio.gtnl.common.wireless.IWirelessLinkView;
import com.evrerio.gtnl.common.wireless.IWirelessTileData;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import com.recursive_pineapple.matter_manipulator.common.building.BlockAnalyzer;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBlock;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBuild;
import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Transform;

import cpw.mods.fml.common.host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.block.Block;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** The wireless frequency card's jobs, run through the booted host as a player would. */
public class WirelessCardJobsTest {

    private static final String LANG = "item.gtnl.wireless_frequency_card.";

    static Host host() {
        return Main.boot();
    }

    static Block block(String name) {
        return (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile." + name);
    }

    /** Places AE2's block as the player's placing does; a new grid settles on the next server tick. */
    static TileEntity place(Host host, String name, int x, int y, int z) {
        TileEntity tile = host.callOnServer(() -> {
            host.world().func_147449_b(x, y, z, block(name));
            return host.world().func_147438_o(x, y, z);
        });
        host.awaitServerTicks(1);
        return tile;
    }

    public static TileController controller(Host host, int x, int y, int z) {
        return (TileController) place(host, "BlockController", x, y, z);
    }

    public static TileDrive device(Host host, int x, int y, int z) {
        return (TileDrive) place(host, "BlockDrive", x, y, z);
    }

    static IGrid grid(TileEntity tile) {
        return ((IGridHost) tile).getGridNode(ForgeDirection.UNKNOWN).getGrid();
    }

    /** The translation keys of the chat lines the client received since the last call. */
    @SuppressWarnings("unchecked")
    static List<String> chat(Host host) throws ReflectiveOperationException {
        host.awaitServerTicks(2);
        host.clientTick();
        GuiNewChat gui = host.minecraft().field_71456_v.func_146158_b();
        Field field = GuiNewChat.class.getDeclaredField("chatLines");
        field.setAccessible(true);
        List<IChatComponent> lines = (List<IChatComponent>) field.get(gui);
        List<String> keys = new ArrayList<>();
        for (int i = lines.size() - 1; i >= 0; i--)
            if (lines.get(i) instanceof ChatComponentTranslation message) keys.add(message.func_150268_i());
        lines.clear();
        return keys;
    }

    /** The player, holding the card and standing on the block looking down, right-clicks it with the mouse. */
    public static void use(Host host, ItemStack card, int x, int y, int z, boolean sneaking) {
        use(host, card, x, y, z, sneaking, ForgeDirection.UP);
    }

    /** The player, holding the card, looks at the middle of the block's side from outside it and right-clicks it with the mouse (sneaking: with the sneak key held). */
    static void use(Host host, ItemStack card, int x, int y, int z, boolean sneaking, ForgeDirection side) {
        host.runOnServer(() -> {
            EntityPlayerMP player = host.player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, card);
        });
        if (side == ForgeDirection.UP) PlayerInput.aim(host, x + 0.5D, y + 1.0D, z + 0.5D, 0.0F, 90.0F);
        else PlayerInput.aimAt(host, x, y, z, side);
        host.minecraft().func_147108_a(null);
        if (sneaking) PlayerInput.sneak(host, true);
        PlayerInput.click(host, 1);
        if (sneaking) PlayerInput.sneak(host, false);
    }

    @Test
    void bindToggleAndStatus() throws ReflectiveOperationException {
        Host host = host();
        assertTrue(Host.mixinsApplied(), "the TileEntity mixin carries the wireless data");
        assertNotNull(ItemLoader.wirelessFrequencyCard, "the card is registered at start");
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        chat(host);

        // Wrong input first: a sneak-click on something that is not a controller.
        TileDrive lone = device(host, 40, 70, 40);
        use(host, card, 40, 70, 40, true);
        assertEquals(List.of(LANG + "bind_hint"), chat(host));
        // An unbound card cannot toggle a link.
        use(host, card, 40, 70, 40, false);
        assertEquals(List.of(LANG + "unbound"), chat(host));

        TileController controller = controller(host, 10, 70, 10);
        use(host, card, 10, 70, 10, true);
        assertEquals(List.of(LANG + "bound"), chat(host));
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        assertNotNull(binding);
        assertTrue(((IWirelessTileData) (Object) controller).gtnl$hasFrequencyData());

        // A cluster of two drives, joined by adjacency on one grid, far from the controller.
        TileDrive first = device(host, 20, 70, 20);
        device(host, 21, 70, 20);
        assertSame(grid(first), host.callOnServer(() -> grid(host.world().func_147438_o(21, 70, 20))));
        assertNotSame(grid(first), grid(controller));
        use(host, card, 20, 70, 20, false);
        assertEquals(List.of(LANG + "cluster_connected"), chat(host));
        List<? extends IWirelessLinkView> links = host
            .callOnServer(() -> List.copyOf(WirelessClusterManager.links(binding.frequency())));
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).members().size());
        assertEquals(1, links.get(0).entrances());
        assertEquals(Set.of(binding.frequency()), WirelessLinkData.read(((IWirelessTileData) (Object) first).gtnl$wirelessData())
            .values().iterator().next().frequencies());
        // The entrance's grid connection joined the controller's grid and the cluster's: the link is active.
        assertSame(grid(first), grid(controller));
        assertEquals("active", links.get(0).state());
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isCurrentLink(binding.frequency(), links.get(0))));

        // The status report on the controller: one live entrance, the two drives use two channels.
        use(host, card, 10, 70, 10, false);
        List<String> status = chat(host);
        assertEquals(List.of(LANG + "cluster_status", LANG + "planner_status", LANG + "status", LANG + "allocation"), status);
        assertEquals(32, host.callOnServer(() -> WirelessChannelManager.capacity(grid(controller))));
        assertEquals(new WirelessChannelManager.Allocation(2, 32),
            host.callOnServer(() -> WirelessChannelManager.allocation(grid(controller))));
        var summary = host.callOnServer(() -> WirelessClusterManager.summary(binding.frequency()));
        assertEquals(List.of(1, 1, 0), List.of(summary.clusters(), summary.active(), summary.waiting()));

        // Clicking any device of the cluster again disconnects it; the link, entrance and grid connection go.
        use(host, card, 21, 70, 20, false);
        assertEquals(List.of(LANG + "cluster_disconnected"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.links(binding.frequency())).isEmpty());
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isCurrentLink(binding.frequency(), links.get(0))));
        assertTrue(host.callOnServer(WirelessChannelManager::entrances).stream()
            .noneMatch(entrance -> entrance.frequency().equals(binding.frequency())));
        assertNotSame(grid(first), grid(controller));
        assertSame(grid(first), host.callOnServer(() -> grid(host.world().func_147438_o(21, 70, 20))));
        assertNotNull(lone);
    }

    @Test
    void largeClusterGetsPlannedEntrances() throws ReflectiveOperationException {
        Host host = host();
        chat(host);
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        controller(host, 1200, 90, 0);
        use(host, card, 1200, 90, 0, true);
        // A row of 40 drives needs two entrances of 32 channels: the clicked one, and one the planner puts near
        // the need farthest from it where it reaches the most of them.
        host.runOnServer(() -> {
            for (int x = 1210; x < 1250; x++) host.world().func_147449_b(x, 90, 0, block("BlockDrive"));
        });
        host.awaitServerTicks(1);
        use(host, card, 1210, 90, 0, false);
        assertEquals(List.of(LANG + "bound", LANG + "cluster_connected"), chat(host));
        WirelessFrequency frequency = WirelessCardBinding.read(card.func_77978_p()).frequency();
        IWirelessLinkView link = host.callOnServer(() -> WirelessClusterManager.links(frequency).iterator().next());
        assertEquals(List.of(1210, 1247), host.callOnServer(() -> WirelessChannelManager.entrances().stream()
            .filter(entrance -> entrance.frequency().equals(frequency)).map(entrance -> entrance.target().x()).toList()));
        assertEquals(2, link.entrances());
        assertEquals("active", link.state());
    }

    /** Binds a new card on a controller at x and connects a two-device cluster next to x+10. */
    static ItemStack boundCard(Host host, int x) throws ReflectiveOperationException {
        chat(host);
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        controller(host, x, 80, 0);
        use(host, card, x, 80, 0, true);
        device(host, x + 10, 80, 0);
        device(host, x + 11, 80, 0);
        use(host, card, x + 10, 80, 0, false);
        assertEquals(List.of(LANG + "bound", LANG + "cluster_connected"), chat(host));
        return card;
    }

    public static WirelessCardGui openGui(Host host, ItemStack card) throws ReflectiveOperationException {
        // The client's copy of the held slot follows the server's slot packets.
        // The player looks up into the air and right-clicks with the mouse.
        host.runOnServer(() -> {
            EntityPlayerMP player = host.player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, card);
            player.func_70095_a(false);
            player.field_71135_a.func_147364_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0F, -90.0F);
        });
        host.awaitServerTicks(2);
        host.clientTick();
        host.minecraft().func_147108_a(null);
        PlayerInput.click(host, 1);
        chat(host);
        WirelessCardGui gui = assertInstanceOf(WirelessCardGui.class, ModularScreen.getCurrent().getMainPanel());
        host.awaitServerTicks(21);
        // The view arrives in one client tick; the screen's update in the next makes its buttons available.
        host.clientTick();
        host.clientTick();
        return gui;
    }

    /** A left click on the card screen's button of that action id (a row action's id counts the row). */
    public static void press(Host host, WirelessCardGui gui, int id) {
        PlayerInput.click(host, gui.buttons.stream().filter(b -> b.id == id).findFirst().orElseThrow().widget, 0);
    }

    /** The rename dialog's field, cleared, takes the typed name and Enter. */
    public static void rename(Host host, String name) {
        for (int i = 0; i < 32; i++) PlayerInput.press(host, Keyboard.KEY_BACK);
        PlayerInput.type(host, name + "\r");
    }

    static String notice(WirelessCardGui gui) throws ReflectiveOperationException {
        Field field = WirelessCardGui.class.getDeclaredField("notice");
        field.setAccessible(true);
        Field text = FadingNotice.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(field.get(gui));
    }

    @Test
    void guiOpensActsThroughSyncAndClears() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = boundCard(host, 100);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        WirelessCardGui gui = openGui(host, card);
        WirelessCardContainer server = assertInstanceOf(WirelessCardContainer.class, host.player().field_71070_bA);
        assertEquals(server.field_75152_c, host.clientPlayer().field_71070_bA.field_75152_c);
        // The view went out in chunks and was put together on the client.
        assertTrue(gui.layoutReady());
        assertEquals(1, gui.view().func_74762_e("rowCount"));
        assertEquals(1, gui.view().func_150295_c("rows", 10).func_74745_c());

        // A pause click on row 0 reaches the action handler through the container's sync.
        press(host, gui, WirelessCardActions.TOGGLE_PAUSE);
        host.awaitServerTicks(2);
        assertTrue(host.callOnServer(() -> WirelessClusterManager.links(binding.frequency()).iterator().next().paused()));
        // A stale target answers "stale": the chat line also reaches the open screen's notice.
        assertEquals(List.of(), chat(host));
        assertEquals(1, gui.view().func_150295_c("rows", 10).func_150305_b(0).func_74762_e("paused"));
        gui.container.sync.request(WirelessCardActions.TOGGLE_PAUSE, 987654321L, "");
        assertTrue(chat(host).contains("gtnl.wireless.gui.stale"));
        assertEquals("That entry changed; refresh the list", notice(gui));
        // A second request within 4 ticks is dropped: auto-connect toggles once.
        host.awaitServerTicks(4);
        press(host, gui, WirelessCardActions.TOGGLE_AUTO);
        press(host, gui, WirelessCardActions.TOGGLE_AUTO);
        assertEquals(List.of(LANG + "auto_on"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessCardBinding.automatic(card.func_77978_p())));
        // Highlight on row 0: the position is copied and the server starts the highlight.
        host.awaitServerTicks(4);
        press(host, gui, WirelessCardActions.HIGHLIGHT);
        assertEquals(List.of("gtnl.wireless.gui.copied", "gtnl.wireless.gui.highlight_started"), chat(host));

        // Sneak-use into the air clears the binding; another owner's card opens nothing.
        host.runOnServer(() -> {
            host.player().func_71053_j();
            host.player().func_70095_a(true);
            card.func_77973_b().func_77659_a(card, host.world(), host.player());
        });
        assertEquals(List.of(LANG + "cleared"), chat(host));
        assertNull(WirelessCardBinding.read(card.func_77978_p()));
        new WirelessCardBinding(binding.frequency(), binding.location(), binding.creator(), UUID.randomUUID(), "Other")
            .write(card.func_77978_p());
        host.runOnServer(() -> {
            host.player().func_70095_a(false);
            card.func_77973_b().func_77659_a(card, host.world(), host.player());
        });
        assertEquals(List.of(LANG + "wrong_owner"), chat(host));
        assertSame(host.player().field_71069_bz, host.player().field_71070_bA);
    }

    @Test
    void clientListViewAndRemoteScreens() throws ReflectiveOperationException {
        Host host = host();
        // An unbound card's view: bound 0 and no rows.
        WirelessCardGui unbound = openGui(host, new ItemStack(ItemLoader.wirelessFrequencyCard));
        assertEquals(0, unbound.view().func_74762_e("bound"));
        assertEquals(0, unbound.view().func_150295_c("rows", 10).func_74745_c());

        WirelessCardGui gui = openGui(host, boundCard(host, 400));
        WirelessCardClientView list = gui.clientView();
        long version = list.version();
        // A chunk not following the bytes received, a too long search, a state outside 0..5: ignored.
        list.acceptChunk(99, 10, 5, new byte[5]);
        list.filter("x".repeat(65), null, 0);
        list.filter("", null, 6);
        assertEquals(version, list.version());
        assertEquals(1, gui.view().func_74762_e("rowCount"));
        list.filter("no such device", null, 0);
        assertTrue(list.version() > version);
        assertEquals(0, gui.view().func_74762_e("rowCount"));
        list.filter("", null, 0);

        // The cluster row's rename button names the cluster: the typed name, trimmed, is its shown title.
        press(host, gui, WirelessCardActions.OPEN_RENAME);
        rename(host, " Reactor ");
        assertEquals(List.of(), chat(host));
        assertEquals("Reactor", gui.view().func_150295_c("rows", 10).func_150305_b(0).func_74779_i("clusterTitle"));
        PlayerInput.closeScreen(host);
    }

    @Test
    void adoptOrphanedFrequency() throws ReflectiveOperationException {
        Host host = host();
        // A frequency created by someone else, whose controller is gone: its owner may not adopt it.
        ItemStack card = boundCard(host, 500);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        TileController other = controller(host, 600, 80, 0);
        WirelessFrequency foreign = host.callOnServer(() -> WirelessFrequencies.bind(other, UUID.randomUUID()));
        new WirelessCardBinding(foreign, binding.location(), WirelessFrequencies.creator(foreign), binding.owner(), binding.ownerName())
            .write(card.func_77978_p());
        host.runOnServer(() -> host.world().func_147475_p(600, 80, 0));
        controller(host, 610, 80, 0);
        use(host, card, 610, 80, 0, true);
        assertEquals(List.of(LANG + "adopt_denied"), chat(host));

        // The creator's own frequency: a first click asks, a second one adopts it onto the new controller.
        binding.write(card.func_77978_p());
        host.runOnServer(() -> host.world().func_147475_p(500, 80, 0));
        assertNull(host.callOnServer(() -> WirelessFrequencies.controller(binding.frequency())));
        controller(host, 520, 80, 0);
        use(host, card, 520, 80, 0, true);
        assertEquals(List.of(LANG + "adopt_confirm"), chat(host));
        use(host, card, 520, 80, 0, true);
        assertEquals(List.of(LANG + "adopted"), chat(host));
        WirelessCardBinding adopted = WirelessCardBinding.read(card.func_77978_p());
        assertEquals(binding.frequency(), adopted.frequency());
        assertEquals(520, adopted.location().x());
        assertEquals(adopted.location(), host.callOnServer(() -> WirelessFrequencies.controller(binding.frequency())));
    }

    @Test
    void carriedCardUpkeep() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = boundCard(host, 700);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        WirelessChannelManager.Address stale = new WirelessChannelManager.Address(0, 1, 2, 3, ForgeDirection.UNKNOWN);
        new WirelessCardBinding(binding.frequency(), stale, binding.creator(), binding.owner(), binding.ownerName())
            .write(card.func_77978_p());
        // Carried in the inventory: the server's inventory tick upgrades it on a tick that is a multiple of 20.
        host.runOnServer(() -> host.player().field_71071_by.field_70462_a[8] = card);
        host.awaitServerTicks(21);
        host.runOnServer(() -> host.player().field_71071_by.field_70462_a[8] = null);
        assertEquals(binding.location(), WirelessCardBinding.read(card.func_77978_p()).location());
        // Worn: the same upkeep; only the owner may wear a bound card.
        WirelessFrequencyCard item = (WirelessFrequencyCard) card.func_77973_b();
        assertTrue(item.canEquip(card, host.player()));
        new WirelessCardBinding(binding.frequency(), stale, binding.creator(), UUID.randomUUID(), "Other")
            .write(card.func_77978_p());
        assertFalse(item.canEquip(card, host.player()));
    }

    /** The player right-clicks a side of the block holding the stack, as the host's block activation does. */
    static void rightClick(Host host, ItemStack held, int x, int y, int z, ForgeDirection side) {
        host.runOnServer(() -> {
            EntityPlayerMP player = host.player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, held);
            player.func_70095_a(false);
            player.field_71134_c.func_73078_a(player, host.world(), held, x, y, z, side.ordinal(), 0.5F, 0.5F, 0.5F);
        });
    }

    @Test
    void automaticCardConnectsPlacedParts() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = boundCard(host, 800);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        TileCableBus bus = (TileCableBus) place(host, "BlockCableBus", 830, 80, 0);
        host.runOnServer(() -> host.player().field_71071_by.func_70299_a((host.player().field_71071_by.field_70461_c + 1) % 9, card));
        // Not automatic yet: a Super Interface placed on the cable connects nothing.
        rightClick(host, GTNLItemList.PartSuperInterface.get(1), 830, 80, 0, ForgeDirection.NORTH);
        assertInstanceOf(PartSuperInterface.class, bus.getPart(ForgeDirection.NORTH));
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), bus.getPart(ForgeDirection.NORTH).getGridNode())));
        // Used on the cable in the middle the card finds no part; used on the part's face it links the part, and
        // again unlinks it.
        use(host, card, 830, 80, 0, false);
        assertEquals(List.of(LANG + "invalid_target"), chat(host));
        use(host, card, 830, 80, 0, false, ForgeDirection.NORTH);
        assertEquals(List.of(LANG + "cluster_connected"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), bus.getPart(ForgeDirection.NORTH).getGridNode())));
        IGrid linked = grid(host.callOnServer(() -> host.world().func_147438_o(800, 80, 0)));
        assertSame(linked, bus.getPart(ForgeDirection.NORTH).getGridNode().getGrid());
        // A part placed on the linked bus joins the grid the bus is on now.
        rightClick(host, GTNLItemList.PartSuperInterface.get(1), 830, 80, 0, ForgeDirection.EAST);
        assertSame(linked, bus.getPart(ForgeDirection.EAST).getGridNode().getGrid());
        use(host, card, 830, 80, 0, false, ForgeDirection.NORTH);
        assertEquals(List.of(LANG + "cluster_disconnected"), chat(host));
        host.runOnServer(() -> WirelessAutoConnect.toggleAutomatic(host.player(), card));
        assertEquals(List.of(LANG + "auto_on"), chat(host));
        assertEquals(1, host.callOnServer(() -> WirelessClusterManager.links(binding.frequency()).size()));
        // The addPart mixin hands the new part to the carried automatic card; its grid joins the controller's.
        rightClick(host, GTNLItemList.PartSuperInterface.get(1), 830, 80, 0, ForgeDirection.SOUTH);
        assertEquals(List.of(LANG + "cluster_connected"), chat(host));
        IGridNode south = bus.getPart(ForgeDirection.SOUTH).getGridNode();
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), south)));
        assertSame(grid(host.callOnServer(() -> host.world().func_147438_o(800, 80, 0))), south.getGrid());
        // The automatic card leaves the inventory, so later placements elsewhere stay unlinked.
        host.runOnServer(() -> host.player().field_71071_by.func_70299_a((host.player().field_71071_by.field_70461_c + 1) % 9, null));
    }

    // A bus placed beside an earlier controller joins its grid with its first part.
    @Test
    void aBusJoinsTheControllerPlacedBeforeIt() {
        Host host = host();
        TileController earlier = controller(host, 1400, 80, 0);
        TileCableBus bus = (TileCableBus) place(host, "BlockCableBus", 1401, 80, 0);
        rightClick(host, GTNLItemList.PartSuperInterface.get(1), 1401, 80, 0, ForgeDirection.UP);
        assertSame(grid(earlier), bus.getPart(ForgeDirection.UP).getGridNode().getGrid());
    }

    static BlockAnalyzer.IBlockApplyContext pastedBy(EntityPlayer player, TileEntity tile) {
        return new BlockAnalyzer.IBlockApplyContext() {

            @Override
            public EntityPlayer getRealPlayer() {
                return player;
            }

            @Override
            public TileEntity getTileEntity() {
                return tile;
            }
        };
    }

    @Test
    void copiedDeviceKeepsItsLinkWhenPasted() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = boundCard(host, 900);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        TileEntity original = host.callOnServer(() -> host.world().func_147438_o(910, 80, 0));
        TileDrive copy = device(host, 950, 80, 0);
        // The manipulator analyses the linked device (the mixin captures its links) and turns the copy.
        PendingBlock pending = host.callOnServer(() -> {
            PendingBlock block = new PendingBlock(0, 910, 80, 0).analyze(original, 0).clone();
            block.transform(new Transform());
            return block;
        });
        assertNotNull(((IWirelessCopiedLink) pending).gtnl$copiedLinks());
        // Pasted by a fake player: nothing is queued.
        host.runOnServer(() -> pending.apply(pastedBy(new FakePlayer(host.world(), "[Builder]"), copy), host.world()));
        assertEquals(List.of(), chat(host));
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), copy.getGridNode(ForgeDirection.UNKNOWN))));
        host.runOnServer(() -> pending.apply(pastedBy(host.player(), copy), host.world()));
        // The server tick claims the pasted device for the same frequency.
        assertEquals(List.of(LANG + "copy_linked"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), copy.getGridNode(ForgeDirection.UNKNOWN))));
        assertEquals(2, host.callOnServer(() -> WirelessClusterManager.links(binding.frequency()).size()));
    }

    @Test
    void tilesCarryLinksAndBuildsSuspendBookkeeping() {
        Host host = host();
        // A TE save carries the wireless link data through readFromNBT/writeToNBT (the TileEntity mixin).
        WirelessFrequency frequency = WirelessFrequency.of(UUID.randomUUID());
        var claims = Map.of(new WirelessLinkData.Slot(ForgeDirection.NORTH, false),
            new WirelessLinkData.Claim("node", Set.of(frequency), Set.of(), Set.of()));
        NBTTagCompound saved = new NBTTagCompound();
        WirelessLinkData.write(saved, claims);
        saved.func_74778_a(IWirelessTileData.FREQUENCY_KEY, "x");
        TileDrive tile = new TileDrive();
        tile.func_145839_a(saved);
        assertEquals(claims, WirelessLinkData.read(((IWirelessTileData) (Object) tile).gtnl$wirelessData()));
        assertFalse(((IWirelessTileData) (Object) tile).gtnl$hasFrequencyData());
        NBTTagCompound out = new NBTTagCompound();
        out.func_74778_a(IWirelessTileData.FREQUENCY_KEY, "stale");
        tile.func_145841_b(out);
        assertEquals(claims, WirelessLinkData.read(out));
        assertFalse(out.func_74764_b(IWirelessTileData.FREQUENCY_KEY));

        // A manipulator build marks its box as a construction site until its queue is empty.
        WirelessChannelManager.Address inside = new WirelessChannelManager.Address(0, 1001, 80, 1, ForgeDirection.UNKNOWN);
        PendingBuild build = host.callOnServer(
            () -> new PendingBuild(List.of(new PendingBlock(0, 1000, 80, 0), new PendingBlock(0, 1002, 81, 2))));
        host.runOnServer(() -> build.tryPlaceBlocks(null, host.player()));
        assertTrue(host.callOnServer(() -> WirelessConstructionSites.contains(inside)));
        host.runOnServer(() -> build.tryPlaceBlocks(null, host.player()));
        assertFalse(host.callOnServer(() -> WirelessConstructionSites.contains(inside)));
        // No task, or only null sites: nothing is tracked.
        host.runOnServer(() -> {
            WirelessConstructionSites.update(null, true, WirelessConstructionSites.Site.of(0, 1001, 80, 1));
            WirelessConstructionSites.update(new Object(), true, (WirelessConstructionSites.Site) null);
        });
        assertFalse(host.callOnServer(() -> WirelessConstructionSites.contains(inside)));
    }

    @Test
    void remoteDeviceScreenOpensAndCloses() throws ReflectiveOperationException {
        Host host = host();
        chat(host);
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        controller(host, 1100, 80, 0);
        use(host, card, 1100, 80, 0, true);
        device(host, 1110, 80, 0);
        use(host, card, 1110, 80, 0, false);
        assertEquals(List.of(LANG + "bound", LANG + "cluster_connected"), chat(host));
        WirelessCardGui gui = openGui(host, card);

        // The lone drive's row: its rename button names the drive, which keeps the name through a save.
        press(host, gui, WirelessCardActions.OPEN_RENAME);
        rename(host, "Vault 7");
        assertEquals(List.of(), chat(host));
        TileDrive named = host.callOnServer(() -> (TileDrive) host.world().func_147438_o(1110, 80, 0));
        assertEquals("Vault 7", named.getCustomName());
        TileDrive loaded = host.callOnServer(() -> {
            NBTTagCompound saved = new NBTTagCompound();
            named.func_145841_b(saved);
            return (TileDrive) TileEntity.func_145827_c(saved);
        });
        assertEquals("Vault 7", loaded.getCustomName());

        // The drive's own AE2 screen opens at any distance: its container on the server, its gui on the client.
        host.awaitServerTicks(4);
        host.clientTick();
        press(host, gui, WirelessCardActions.OPEN_DEVICE);
        chat(host);
        RemoteDeviceSession session = host.callOnServer(() -> RemoteDeviceSessions.of(host.player()));
        assertNotNull(session);
        assertInstanceOf(ContainerDrive.class, host.player().field_71070_bA);
        assertInstanceOf(GuiDrive.class, host.minecraft().field_71462_r);
        int window = host.player().field_71070_bA.field_75152_c;
        // Requests for another session or window, or of an unknown kind, are ignored; kind 1 closes it.
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(1, session.id + 1, window));
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(1, session.id, window + 1));
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(2, session.id, window));
        assertEquals(List.of(), chat(host));
        assertSame(session, host.callOnServer(() -> RemoteDeviceSessions.of(host.player())));
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(1, session.id, window));
        assertEquals(List.of("gtnl.wireless.gui.remote.closed"), chat(host));
        assertNull(host.callOnServer(() -> RemoteDeviceSessions.of(host.player())));
        assertSame(host.player().field_71069_bz, host.player().field_71070_bA);

        // Opened again, then the drive goes: the player's next packet finds the session stale and closes it.
        press(host, openGui(host, card), WirelessCardActions.OPEN_DEVICE);
        chat(host);
        RemoteDeviceSession again = host.callOnServer(() -> RemoteDeviceSessions.of(host.player()));
        host.runOnServer(() -> host.world().func_147475_p(1110, 80, 0));
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(2, again.id, host.player().field_71070_bA.field_75152_c));
        assertEquals(List.of("gtnl.wireless.gui.remote.closed"), chat(host));
        assertNull(host.callOnServer(() -> RemoteDeviceSessions.of(host.player())));
    }

    /** The first widget under {@code widget} whose class has that simple name (the dialog's rows are private). */
    static IWidget find(IWidget widget, String name) {
        if (widget.getClass().getSimpleName().equals(name)) return widget;
        for (IWidget child : ((Widget<?>) widget).getChildren()) {
            IWidget found = find(child, name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    void aFrameDrawsTheDeviceListsRowsInTheirLiveDisplayMode() throws ReflectiveOperationException {
        Host host = host();
        WirelessCardGui gui = openGui(host, boundCard(host, 1700));
        String key = gui.view().func_150295_c("rows", 10).func_150305_b(0).func_74779_i("key");
        // Shift and a click on the cluster's row open its device list.
        host.key(Keyboard.KEY_LSHIFT, true);
        press(host, gui, WirelessCardActions.OPEN_DETAILS);
        host.key(Keyboard.KEY_LSHIFT, false);
        NBTTagCompound device = gui.clientView().deviceGroup(key).sections().get(0).devices().get(0);
        // The first device row's last button cycles its display mode; the client takes the new mode at once.
        List<IWidget> buttons = ((Widget<?>) find(ModularScreen.getCurrent().getPanelManager().getTopMostPanel(), "DeviceLine")).getChildren();
        PlayerInput.click(host, buttons.get(buttons.size() - 1), 0);
        assertEquals(0, device.func_74762_e("displayMode"));
        // Drawn, the row writes the live mode into the device it shows, which its title and icon read.
        host.renderFrame(0);
        assertEquals(1, device.func_74762_e("displayMode"));
        PlayerInput.closeScreen(host);
    }

    // The highlight button marks the cluster's blocks in the world: each frame outlines them until they expire.
    @Test
    void theHighlightButtonOutlinesTheClusterInTheWorld() throws Exception {
        Host host = host();
        WirelessCardGui gui = openGui(host, boundCard(host, 1730));
        press(host, gui, WirelessCardActions.HIGHLIGHT);
        assertEquals(List.of("gtnl.wireless.gui.copied", "gtnl.wireless.gui.highlight_started"), chat(host));
        host.clientTick();
        host.renderFrame(0);
        List<List<Double>> drives = List.of(List.of(1740D, 80D, 0D, 1741D, 81D, 1D), List.of(1741D, 80D, 0D, 1742D, 81D, 1D));
        assertTrue(outlined().containsAll(drives), outlined().toString());
        Thread.sleep(WirelessWorldHighlight.SHOW_MILLIS);
        host.renderFrame(0);
        assertTrue(outlined().stream().noneMatch(drives::contains));
    }

    /** The boxes the last frame outlined. */
    @SuppressWarnings("unchecked")
    static List<List<Double>> outlined() throws ReflectiveOperationException {
        Field field = RenderGlobal.class.getDeclaredField("OUTLINED");
        field.setAccessible(true);
        return ((List<AxisAlignedBB>) field.get(null)).stream().map(b -> List.of(b.field_72340_a, b.field_72338_b, b.field_72339_c,
            b.field_72336_d, b.field_72337_e, b.field_72334_f)).toList();
    }
}
