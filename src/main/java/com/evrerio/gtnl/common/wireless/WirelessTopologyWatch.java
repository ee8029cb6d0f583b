/*
 * Keeps block-state listeners on the tiles that make up wireless clusters and invalidates the
 * cluster topology when one of them, or a grid node beside one, changes. update rebuilds two
 * per-world maps from the clusters. tiles holds each tracked tile by packed position, and watched
 * holds those positions plus their six neighbours. Listener registration follows tiles and
 * nodeChanged checks against watched. clear unregisters every world and empties both maps.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridNode;
import appeng.api.util.DimensionalCoord;

import com.gtnewhorizon.gtnhlib.blockpos.BlockPos;
import com.gtnewhorizon.gtnhlib.util.CoordinatePacker;
import com.gtnllib.world.IBlockStateListener;
import com.gtnllib.world.WorldListener;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Collection;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessTopologyWatch implements IBlockStateListener {

    /**
     * Per world, the packed positions of tracked tiles and of their six neighbours; only
     * nodeChanged reads it.
     */
    private final Map<World, LongSet> watched = new Reference2ObjectOpenHashMap<>();
    /**
     * Per world, the tile instance stored at each tracked packed position; its key sets are what
     * gets registered with the world listener, and onBlockChanged compares against its values.
     */
    private final Map<World, Long2ObjectMap<TileEntity>> tiles = new Reference2ObjectOpenHashMap<>();

    void update(Collection<PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency>> clusters,
        PhysicalMeTopology topology) {
        // Both maps are built fresh and swapped into the fields only at the end, so the unregister
        // and comparison steps below still see the previous state.
        Map<World, LongSet> next = new Reference2ObjectOpenHashMap<>();
        Map<World, Long2ObjectMap<TileEntity>> nextTiles = new Reference2ObjectOpenHashMap<>();
        for (PhysicalClusterTracker.Cluster<IGridNode, WirelessFrequency> cluster : clusters) {
            // A cluster without any frequency adds nothing, so none of its nodes or controllers
            // are watched.
            if (cluster.frequencies()
                .isEmpty()) {
                continue;
            }

            for (IGridNode node : cluster.nodes()) {
                add(next, nextTiles, topology.nodeAddress(node));
            }
            for (WirelessFrequency source : cluster.frequencies()) {
                add(next, nextTiles, WirelessFrequencies.controller(source));
            }
        }

        // A world that had tracked tiles before but has none now loses the listener.
        for (World world : tiles.keySet()) {
            if (!nextTiles.containsKey(world)) {
                WorldListener.INSTANCE.unregisterBlockStateListener(world, this);
            }
        }
        for (Map.Entry<World, Long2ObjectMap<TileEntity>> entry : nextTiles.entrySet()) {
            Long2ObjectMap<TileEntity> previous = tiles.get(entry.getKey());
            // Only re-register when the set of watched tile positions actually changed
            if (previous != null && previous.keySet()
                .equals(entry.getValue()
                    .keySet())) {
                continue;
            }

            // Each iterator() call starts a new stream over the key set and unpacks every long
            // back into x, y and z, so the listener can walk the positions more than once.
            Iterable<BlockPos> positions = () -> entry.getValue()
                .keySet()
                .longStream()
                .mapToObj(
                    position -> new BlockPos(
                        CoordinatePacker.unpackX(position),
                        CoordinatePacker.unpackY(position),
                        CoordinatePacker.unpackZ(position)))
                .iterator();
            WorldListener.INSTANCE.registerBlockStateListener(entry.getKey(), this, positions);
        }

        watched.clear();
        watched.putAll(next);
        tiles.clear();
        tiles.putAll(nextTiles);
    }

    /**
     * Null addresses and addresses without a tile are skipped. For a tile at (10, 64, 10) this
     * stores one entry in tiles but seven positions in map: the tile itself plus (11, 64, 10), (9,
     * 64, 10), (10, 65, 10), (10, 63, 10), (10, 64, 11) and (10, 64, 9).
     */
    private static void add(Map<World, LongSet> map, Map<World, Long2ObjectMap<TileEntity>> tiles,
        WirelessChannelManager.Address address) {
        if (address == null) {
            return;
        }

        TileEntity tile = address.tile();
        if (tile == null) {
            return;
        }

        World world = tile.func_145831_w();
        // The world comes from the tile, but the position comes from the address coordinates.
        long position = CoordinatePacker.pack(address.x(), address.y(), address.z());
        tiles.computeIfAbsent(world, ignored -> new Long2ObjectOpenHashMap<>())
            .put(position, tile);
        LongSet positions = map.computeIfAbsent(world, ignored -> new LongOpenHashSet());
        positions.add(position);
        // Neighbouring blocks are watched as well, so nodes appearing next to this one are noticed
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            positions.add(CoordinatePacker.pack(address.x() + side.offsetX, address.y() + side.offsetY, address.z() + side.offsetZ));
        }
    }

    /**
     * Invalidates the topology when a node's location is a watched position, meaning a tracked
     * tile or one of its neighbours. The check ends without effect if the watch set is empty, the
     * block, location or world is null, or the world's field_72995_K flag is set.
     */
    void nodeChanged(IGridNode node) {
        if (watched.isEmpty()) {
            return;
        }

        IGridBlock block = node.getGridBlock();
        if (block == null) {
            return;
        }

        DimensionalCoord position = block.getLocation();
        if (position == null) {
            return;
        }

        World world = position.getWorld();
        if (world == null || world.field_72995_K) {
            return;
        }

        LongSet positions = watched.get(world);
        if (positions != null && positions.contains(CoordinatePacker.pack(position.x, position.y, position.z))) {
            WirelessClusterManager.invalidateTopology();
        }
    }

    @Override
    public void onBlockChanged(BlockPos pos) {
        // BlockPos carries no world, so the packed position is looked up in every world's tile
        // map. A stored tile that is no longer the same instance at that spot (compared by
        // reference) invalidates. So does a position no world tracks. A position whose stored tile
        // still matches in every world leaves the topology as is.
        long packed = CoordinatePacker.pack(pos.x, pos.y, pos.z);
        boolean known = false;
        for (Map.Entry<World, Long2ObjectMap<TileEntity>> entry : tiles.entrySet()) {
            TileEntity expected = entry.getValue()
                .get(packed);
            if (expected == null) {
                continue;
            }

            known = true;
            World world = entry.getKey();
            // The tracked tile is gone or replaced
            if (expected.func_145837_r() || !world.func_72899_e(pos.x, pos.y, pos.z)
                || world.func_147438_o(pos.x, pos.y, pos.z) != expected) {
                WirelessClusterManager.invalidateTopology();
                // One invalidation is enough, so the remaining worlds are not checked.
                return;
            }
        }
        // A change at a position without a tracked tile always invalidates
        if (!known) {
            WirelessClusterManager.invalidateTopology();
        }
    }

    /**
     * Undoes update's registrations by unregistering from each world in tiles before both maps are
     * emptied.
     */
    void clear() {
        for (World world : tiles.keySet()) {
            WorldListener.INSTANCE.unregisterBlockStateListener(world, this);
        }
        watched.clear();
        tiles.clear();
    }
}
