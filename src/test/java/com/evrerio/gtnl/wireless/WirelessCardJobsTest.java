package com.evrerio.gtnl.wireless;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridCache;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IMachineSet;
import appeng.api.networking.events.MENetworkEvent;
import appeng.api.util.DimensionalCoord;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.PartItemStack;
import appeng.api.parts.SelectedPart;
import appeng.me.cache.PathGridCache;
import appeng.parts.CableBusContainer;
import appeng.tile.networking.TileController;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.evrerio.gtnl.client.wireless.WirelessCardGui;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.client.wireless.WirelessCardClientView;
import com.evrerio.gtnl.common.item.items.WirelessFrequencyCard;
import com.evrerio.gtnl.common.wireless.IWirelessCopiedLink;
import com.evrerio.gtnl.common.wireless.WirelessAutoConnect;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.gui.GuiMEChisel;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.gui.container.ContainerMEChisel;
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
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.loader.ItemLoader;

import com.recursive_pineapple.matter_manipulator.common.building.BlockAnalyzer;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBlock;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBuild;
import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Transform;

import cpw.mods.fml.common.host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.Test;

/** The wireless frequency card's jobs, run through the booted host as a player would. */
class WirelessCardJobsTest {

    private static final String LANG = "item.gtnl.wireless_frequency_card.";

    /** A grid with a pathing cache; its controllers are the controller tiles' nodes. */
    static final class Grid implements IGrid {

        final PathGridCache path = new PathGridCache();
        final List<IGridNode> controllers = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        public <C extends IGridCache> C getCache(Class<? extends IGridCache> type) {
            return type.isInstance(path) ? (C) path : null;
        }

        @Override
        public MENetworkEvent postEvent(MENetworkEvent event) {
            return event;
        }

        @Override
        public IMachineSet getMachines(Class<? extends IGridHost> type) {
            List<IGridNode> nodes = type == TileController.class ? controllers : List.of();
            return new IMachineSet() {

                @Override
                public boolean isEmpty() {
                    return nodes.isEmpty();
                }

                @Override
                public Iterator<IGridNode> iterator() {
                    return nodes.iterator();
                }
            };
        }
    }

    /** The node of one tile, at the tile's position, on a grid. */
    record Node(TileEntity tile, Grid grid, boolean channel, IGridHost getMachine) implements IGridNode, IGridBlock {

        Node(TileEntity tile, Grid grid, boolean channel) {
            this(tile, grid, channel, (IGridHost) tile);
        }

        @Override
        public IGrid getGrid() {
            return grid;
        }

        @Override
        public IGridBlock getGridBlock() {
            return this;
        }

        @Override
        public boolean hasFlag(GridFlags flag) {
            return channel && flag == GridFlags.REQUIRE_CHANNEL;
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean meetsChannelRequirements() {
            return true;
        }

        @Override
        public World getWorld() {
            return tile.func_145831_w();
        }

        @Override
        public DimensionalCoord getLocation() {
            return new DimensionalCoord(tile.func_145831_w(), tile.field_145851_c, tile.field_145848_d, tile.field_145849_e);
        }

        @Override
        public ItemStack getMachineRepresentation() {
            return null;
        }
    }

    static final class Controller extends TileController {

        Node node;

        @Override
        public IGridNode getGridNode(ForgeDirection dir) {
            return node;
        }
    }

    static final class Device extends TileEntity implements IGridHost {

        Node node;

        @Override
        public IGridNode getGridNode(ForgeDirection dir) {
            return node;
        }
    }

    static Host host() {
        return Main.boot();
    }

    /** Places a controller on a settled grid with an online controller. */
    static Controller controller(Host host, int x, int y, int z) {
        Grid grid = new Grid();
        Controller tile = new Controller();
        tile.node = new Node(tile, grid, false);
        grid.controllers.add(tile.node);
        grid.path.addNode(tile.node, tile);
        grid.path.onUpdateTick();
        host.world().func_147455_a(x, y, z, tile);
        return tile;
    }

    static Device device(Host host, int x, int y, int z, Grid grid) {
        Device tile = new Device();
        tile.node = new Node(tile, grid, true);
        host.world().func_147455_a(x, y, z, tile);
        return tile;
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

    static boolean use(Host host, ItemStack card, int x, int y, int z, boolean sneaking) {
        return host.callOnServer(() -> {
            EntityPlayerMP player = host.player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, card);
            player.func_70095_a(sneaking);
            return card.func_77973_b()
                .onItemUseFirst(card, player, player.field_70170_p, x, y, z, 1, 0.5F, 0.5F, 0.5F);
        });
    }

    @Test
    void bindToggleAndStatus() throws ReflectiveOperationException {
        Host host = host();
        assertTrue(Host.mixinsApplied(), "the TileEntity mixin carries the wireless data");
        assertNotNull(ItemLoader.wirelessFrequencyCard, "the card is registered at start");
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        chat(host);

        // Wrong input first: a sneak-click on something that is not a controller.
        Device lone = host.callOnServer(() -> device(host, 40, 70, 40, new Grid()));
        assertTrue(use(host, card, 40, 70, 40, true));
        assertEquals(List.of(LANG + "bind_hint"), chat(host));
        // An unbound card cannot toggle a link.
        assertTrue(use(host, card, 40, 70, 40, false));
        assertEquals(List.of(LANG + "unbound"), chat(host));

        Controller controller = host.callOnServer(() -> controller(host, 10, 70, 10));
        assertTrue(use(host, card, 10, 70, 10, true));
        assertEquals(List.of(LANG + "bound"), chat(host));
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        assertNotNull(binding);
        assertTrue(((IWirelessTileData) (Object) controller).gtnl$hasFrequencyData());

        // A cluster of two devices, joined by adjacency, far from the controller.
        Grid remote = new Grid();
        Device first = host.callOnServer(() -> device(host, 20, 70, 20, remote));
        host.callOnServer(() -> device(host, 21, 70, 20, remote));
        assertTrue(use(host, card, 20, 70, 20, false));
        assertEquals(List.of(LANG + "cluster_connected"), chat(host));
        List<? extends IWirelessLinkView> links = host
            .callOnServer(() -> List.copyOf(WirelessClusterManager.links(binding.frequency())));
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).members().size());
        assertEquals(1, links.get(0).entrances());
        assertEquals(Set.of(binding.frequency()), WirelessLinkData.read(((IWirelessTileData) (Object) first).gtnl$wirelessData())
            .values().iterator().next().frequencies());
        // Entrances only live once AE joins the grids: waiting until then.
        assertEquals("waiting", links.get(0).state());
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isCurrentLink(binding.frequency(), links.get(0))));

        // The status report on the controller.
        assertTrue(use(host, card, 10, 70, 10, false));
        List<String> status = chat(host);
        assertEquals(LANG + "cluster_status", status.get(0));
        assertEquals(LANG + "planner_status", status.get(1));
        assertEquals(LANG + "status", status.get(2));
        assertEquals(4, status.size());
        assertEquals(
            32,
            host.callOnServer(() -> WirelessChannelManager.capacity(controller.node.grid())));
        var summary = host.callOnServer(() -> WirelessClusterManager.summary(binding.frequency()));
        assertEquals(1, summary.clusters());
        assertEquals(1, summary.waiting());

        // Clicking any device of the cluster again disconnects it; the link and entrance go.
        assertTrue(use(host, card, 21, 70, 20, false));
        assertEquals(List.of(LANG + "cluster_disconnected"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.links(binding.frequency())).isEmpty());
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isCurrentLink(binding.frequency(), links.get(0))));
        assertTrue(host.callOnServer(WirelessChannelManager::entrances).stream()
            .noneMatch(entrance -> entrance.frequency().equals(binding.frequency())));
        assertNotNull(lone);
    }

    /** Binds a new card on a controller at x and connects a two-device cluster next to x+10. */
    static ItemStack boundCard(Host host, int x) throws ReflectiveOperationException {
        chat(host);
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        host.callOnServer(() -> controller(host, x, 80, 0));
        use(host, card, x, 80, 0, true);
        Grid remote = new Grid();
        host.callOnServer(() -> device(host, x + 10, 80, 0, remote));
        host.callOnServer(() -> device(host, x + 11, 80, 0, remote));
        use(host, card, x + 10, 80, 0, false);
        assertEquals(List.of(LANG + "bound", LANG + "cluster_connected"), chat(host));
        return card;
    }

    static WirelessCardGui openGui(Host host, ItemStack card) throws ReflectiveOperationException {
        // The client's copy of the held slot follows the server's slot packets.
        host.runOnServer(() -> host.player().field_71071_by.func_70299_a(host.player().field_71071_by.field_70461_c, card));
        host.awaitServerTicks(2);
        host.clientTick();
        host.runOnServer(() -> {
            host.player().func_70095_a(false);
            card.func_77973_b().func_77659_a(card, host.world(), host.player());
        });
        chat(host);
        WirelessCardGui gui = assertInstanceOf(WirelessCardGui.class, ModularScreen.getCurrent().getMainPanel());
        ModularScreen.getCurrent().onResize(427, 240);
        host.awaitServerTicks(21);
        host.clientTick();
        return gui;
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
        gui.action(WirelessCardActions.TOGGLE_PAUSE);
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
        gui.action(WirelessCardActions.TOGGLE_AUTO);
        gui.action(WirelessCardActions.TOGGLE_AUTO);
        assertEquals(List.of(LANG + "auto_on"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessCardBinding.automatic(card.func_77978_p())));
        // Highlight on row 0: the position is copied and the server starts the highlight.
        host.awaitServerTicks(4);
        gui.action(WirelessCardActions.HIGHLIGHT);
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

        // Naming the cluster, as the rename dialog sends it: formatting codes are dropped, the title is shown.
        NBTTagCompound row = gui.view().func_150295_c("rows", 10).func_150305_b(0);
        gui.container.sync.request(WirelessCardActions.RENAME_CLUSTER, row.func_74763_f("targetId"), "\u00a7cReactor ");
        assertEquals(List.of(), chat(host));
        assertEquals("Reactor", gui.view().func_150295_c("rows", 10).func_150305_b(0).func_74779_i("clusterTitle"));
        host.awaitServerTicks(4);
        // Opening the cluster's device remotely: no adapter knows a plain grid host.
        gui.action(WirelessCardActions.OPEN_DEVICE);
        assertEquals(List.of("gtnl.wireless.gui.remote.unsupported"), chat(host));
        assertEquals("its screen cannot be opened remotely", notice(gui));
        assertSame(WirelessCardContainer.class, host.player().field_71070_bA.getClass());
    }

    @Test
    void adoptOrphanedFrequency() throws ReflectiveOperationException {
        Host host = host();
        // A frequency created by someone else, whose controller is gone: its owner may not adopt it.
        ItemStack card = boundCard(host, 500);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        WirelessFrequency foreign = host.callOnServer(() -> WirelessFrequencies.bind(controller(host, 600, 80, 0), UUID.randomUUID()));
        new WirelessCardBinding(foreign, binding.location(), WirelessFrequencies.creator(foreign), binding.owner(), binding.ownerName())
            .write(card.func_77978_p());
        host.runOnServer(() -> host.world().func_147475_p(600, 80, 0));
        host.callOnServer(() -> controller(host, 610, 80, 0));
        use(host, card, 610, 80, 0, true);
        assertEquals(List.of(LANG + "adopt_denied"), chat(host));

        // The creator's own frequency: a first click asks, a second one adopts it onto the new controller.
        binding.write(card.func_77978_p());
        host.runOnServer(() -> host.world().func_147475_p(500, 80, 0));
        assertNull(host.callOnServer(() -> WirelessFrequencies.controller(binding.frequency())));
        host.callOnServer(() -> controller(host, 520, 80, 0));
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

    /** A cable bus tile: parts sit on its sides. */
    static final class PartHost extends TileEntity implements IPartHost, IGridHost {

        final CableBusContainer bus = new CableBusContainer(this);

        @Override
        public IPart getPart(ForgeDirection side) {
            return bus.getPart(side);
        }

        @Override
        public SelectedPart selectPart(Vec3 pos) {
            return new SelectedPart();
        }

        @Override
        public TileEntity getTile() {
            return this;
        }

        @Override
        public void markForSave() {}

        @Override
        public void markForUpdate() {}

        @Override
        public IGridNode getGridNode(ForgeDirection dir) {
            return null;
        }
    }

    static final class Part implements IPart, IGridHost {

        Node node;

        @Override
        public IGridNode getGridNode() {
            return node;
        }

        @Override
        public IGridNode getGridNode(ForgeDirection dir) {
            return node;
        }

        @Override
        public ItemStack getItemStack(PartItemStack type) {
            return null;
        }

        @Override
        public IGridNode getExternalFacingNode() {
            return null;
        }
    }

    /** Places a part whose node sits on a grid of its own. */
    static final class PartItem extends Item implements IPartItem {

        PartHost host;

        @Override
        public IPart createPartFromItemStack(ItemStack is) {
            Part part = new Part();
            part.node = new Node(host, new Grid(), true, part);
            return part;
        }
    }

    @Test
    void automaticCardConnectsPlacedParts() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = boundCard(host, 800);
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        PartItem item = new PartItem();
        PartHost bus = host.callOnServer(() -> {
            item.host = new PartHost();
            host.world().func_147455_a(830, 80, 0, item.host);
            return item.host;
        });
        // Not automatic yet, or no player: placing connects nothing.
        host.runOnServer(() -> bus.bus.addPart(new ItemStack(item), ForgeDirection.NORTH, host.player()));
        host.runOnServer(() -> bus.bus.addPart(new ItemStack(item), ForgeDirection.EAST, null));
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), bus.getPart(ForgeDirection.NORTH).getGridNode())));
        host.runOnServer(() -> WirelessAutoConnect.toggleAutomatic(host.player(), card));
        assertEquals(List.of(LANG + "auto_on"), chat(host));
        assertEquals(1, host.callOnServer(() -> WirelessClusterManager.links(binding.frequency()).size()));
        // The addPart mixin hands the new part to the carried automatic card.
        host.runOnServer(() -> bus.bus.addPart(new ItemStack(item), ForgeDirection.SOUTH, host.player()));
        assertEquals(List.of(LANG + "cluster_connected"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), bus.getPart(ForgeDirection.SOUTH).getGridNode())));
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
        Device copy = host.callOnServer(() -> device(host, 950, 80, 0, new Grid()));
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
        assertFalse(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), copy.node)));
        host.runOnServer(() -> pending.apply(pastedBy(host.player(), copy), host.world()));
        // The server tick claims the pasted device for the same frequency.
        assertEquals(List.of(LANG + "copy_linked"), chat(host));
        assertTrue(host.callOnServer(() -> WirelessClusterManager.isLinked(binding.frequency(), copy.node)));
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
        TileEntity.func_145826_a(Device.class, "gtnl_test_wireless_device");
        Device tile = new Device();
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

    static final class Chisel extends TileEntityMEChisel implements IGridHost {

        Node node;

        @Override
        public IGridNode getGridNode(ForgeDirection dir) {
            return node;
        }
    }

    @Test
    void remoteDeviceScreenOpensAndCloses() throws ReflectiveOperationException {
        Host host = host();
        chat(host);
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        host.callOnServer(() -> controller(host, 1100, 80, 0));
        use(host, card, 1100, 80, 0, true);
        TileEntity.func_145826_a(Chisel.class, "gtnl_test_wireless_chisel");
        host.runOnServer(() -> {
            Chisel chisel = new Chisel();
            chisel.node = new Node(chisel, new Grid(), true);
            host.world().func_147449_b(1110, 80, 0, BlockLoader.meChisel);
            host.world().func_147455_a(1110, 80, 0, chisel);
        });
        use(host, card, 1110, 80, 0, false);
        assertEquals(List.of(LANG + "bound", LANG + "cluster_connected"), chat(host));
        WirelessCardGui gui = openGui(host, card);

        // The chisel's own screen opens at any distance: its container on the server, its gui on the client.
        gui.action(WirelessCardActions.OPEN_DEVICE);
        chat(host);
        RemoteDeviceSession session = host.callOnServer(() -> RemoteDeviceSessions.of(host.player()));
        assertNotNull(session);
        assertInstanceOf(ContainerMEChisel.class, host.player().field_71070_bA);
        assertInstanceOf(GuiMEChisel.class, host.minecraft().field_71462_r);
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

        // Opened again, then the chisel goes: the player's next packet finds the session stale and closes it.
        openGui(host, card).action(WirelessCardActions.OPEN_DEVICE);
        chat(host);
        RemoteDeviceSession again = host.callOnServer(() -> RemoteDeviceSessions.of(host.player()));
        host.runOnServer(() -> host.world().func_147475_p(1110, 80, 0));
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(2, again.id, host.player().field_71070_bA.field_75152_c));
        assertEquals(List.of("gtnl.wireless.gui.remote.closed"), chat(host));
        assertNull(host.callOnServer(() -> RemoteDeviceSessions.of(host.player())));
    }
}
