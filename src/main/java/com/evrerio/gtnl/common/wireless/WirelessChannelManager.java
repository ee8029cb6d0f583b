package com.evrerio.gtnl.common.wireless;

import appeng.api.AEApi;
import appeng.api.config.SecurityPermissions;
import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.IPathingGrid;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.core.AEConfig;
import appeng.core.features.AEFeature;
import appeng.tile.networking.TileController;

import com.evrerio.gtnl.config.WirelessConfig;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Server-side entry point of the wireless channels: addresses, permissions, the live entrances and
 * the tick and clear hooks of the wireless bookkeeping.
 */
@EventBusSubscriber
public class WirelessChannelManager {

    /**
     * Replaced by a new list object on every change, so holders can compare it by reference.
     */
    private static List<Entrance> entrances = List.of();
    /** The grid connection each entrance holds between the controller's node and the target's. */
    private static final Map<Entrance, IGridConnection> CONNECTIONS = new Object2ObjectLinkedOpenHashMap<>();

    /** A block face in a dimension; UNKNOWN stands for the whole block. */
    public record Address(int dimension, int x, int y, int z, ForgeDirection side) {

        public static final Comparator<Address> POSITION_ORDER = Comparator.comparingInt(Address::dimension)
            .thenComparingInt(Address::x)
            .thenComparingInt(Address::y)
            .thenComparingInt(Address::z)
            .thenComparingInt(
                address -> address.side()
                    .ordinal());

        /** The tile at this position, or null when its world or chunk is not loaded. */
        public TileEntity tile() {
            World world = DimensionManager.getWorld(dimension);
            if (world == null || !world.func_72899_e(x, y, z)) return null;
            return world.func_147438_o(x, y, z);
        }

        /**
         * On a part host the node of the part on this side (the cable for UNKNOWN); on any other
         * grid host the node it exposes towards this side.
         */
        public IGridNode node() {
            TileEntity tile = tile();
            if (tile == null || tile.func_145837_r()) return null;
            if (tile instanceof IPartHost host) {
                IPart part = host.getPart(side);
                return part == null ? null : part.getGridNode();
            }
            return tile instanceof IGridHost host ? host.getGridNode(side) : null;
        }
    }

    /** A wireless link that joins the target's cluster to the frequency controller's grid. */
    public record Entrance(WirelessFrequency frequency, Address target, IGridNode targetNode, IGridNode sourceNode) {

        /** Live while both ends sit on one and the same grid. */
        public boolean isLive() {
            IGrid grid = targetNode.getGrid();
            return grid != null && grid == sourceNode.getGrid();
        }
    }

    public record Allocation(int used, int capacity) {}

    /**
     * A null or gridless node is never buildable. Otherwise the grid's security decides.
     */
    public static boolean canBuild(IGridNode node, EntityPlayer player) {
        if (node == null || player == null) return false;
        IGrid grid = node.getGrid();
        if (grid == null) return false;
        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return security == null || security.hasPermission(player, SecurityPermissions.BUILD);
    }

    public static boolean isSupportedController(TileEntity tile) {
        return tile instanceof TileController;
    }

    public static boolean channelsEnabled() {
        return AEConfig.instance.isFeatureEnabled(AEFeature.Channels);
    }

    /** Channels the grid hands to wireless entrances: those of one entrance per controller block. */
    public static int capacity(IGrid grid) {
        int controllers = 0;
        for (IGridNode ignored : grid.getMachines(TileController.class)) controllers++;
        return controllers * WirelessClusterManager.ENTRANCE_CHANNELS;
    }

    /**
     * Channels that the clusters behind the grid's live entrances use, against its capacity. Null
     * while channels are off or the grid's pathing has not settled.
     */
    public static Allocation allocation(IGrid grid) {
        if (!channelsEnabled() || !AutomaticWirelessEntrances.isSettled(grid.getCache(IPathingGrid.class))) return null;
        Set<IGridNode> counted = new ReferenceOpenHashSet<>();
        int used = 0;
        for (Entrance entrance : entrances) {
            if (!entrance.isLive() || entrance.sourceNode()
                .getGrid() != grid || counted.contains(entrance.targetNode())) continue;
            for (IGridNode member : WirelessClusterManager.scan(entrance.targetNode()))
                if (counted.add(member) && member.hasFlag(GridFlags.REQUIRE_CHANNEL)) used++;
        }
        return new Allocation(used, capacity(grid));
    }

    public static List<Entrance> entrances() {
        return entrances;
    }

    public static int entranceCount(WirelessFrequency frequency) {
        int count = 0;
        for (Entrance entrance : entrances) if (WirelessFrequencies.same(entrance.frequency(), frequency)) count++;
        return count;
    }

    public static int entranceLimit() {
        return WirelessConfig.maxEntrancesPerFrequency;
    }

    /**
     * Takes the entrances of a new scan; an unchanged list keeps the old list object. Each entrance
     * joins its two nodes by a grid connection, destroyed when the entrance goes.
     */
    static void entrances(List<Entrance> next) {
        if (!entrances.equals(next)) entrances = List.copyOf(next);
        CONNECTIONS.entrySet()
            .removeIf(held -> {
                if (entrances.contains(held.getKey())) return false;
                held.getValue()
                    .destroy();
                return true;
            });
        for (Entrance entrance : entrances) {
            if (CONNECTIONS.containsKey(entrance)) continue;
            try {
                CONNECTIONS.put(
                    entrance,
                    AEApi.instance()
                        .createGridConnection(entrance.sourceNode(), entrance.targetNode()));
            } catch (FailedConnection ignored) {
                // Not joined: the entrance stays waiting.
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        WirelessFrequencies.tick();
        WirelessClusterManager.refreshIfStale();
        WirelessConstructionSites.tick();
        WirelessCopiedLinks.tick();
    }

    /** Forgets every server-side wireless state; runs before a server starts and when it stops. */
    public static void clear() {
        entrances(List.of());
        WirelessClusterManager.clear();
        WirelessCopiedLinks.clear();
        WirelessConstructionSites.clear();
        WirelessOperations.clear();
        WirelessFrequencies.clear();
    }
}
