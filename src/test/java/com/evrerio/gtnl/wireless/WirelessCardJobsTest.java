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
import appeng.me.cache.PathGridCache;
import appeng.tile.networking.TileController;

import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessClusterManager;
import com.evrerio.gtnl.common.wireless.WirelessLinkData;
import com.evrerio.gtnl.common.wireless.IWirelessLinkView;
import com.evrerio.gtnl.common.wireless.IWirelessTileData;
import com.evrerio.gtnl.loader.ItemLoader;

import cpw.mods.fml.common.host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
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
    record Node(TileEntity tile, Grid grid, boolean channel) implements IGridNode, IGridBlock {

        @Override
        public IGrid getGrid() {
            return grid;
        }

        @Override
        public IGridBlock getGridBlock() {
            return this;
        }

        @Override
        public IGridHost getMachine() {
            return (IGridHost) tile;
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
        assertTrue(host.callOnServer(WirelessChannelManager::entrances).isEmpty());
        assertNotNull(lone);
    }
}
