// Stand-in for the gtnllib library's WorldListener: only what this mod calls (plus the host's change hook).
package com.gtnllib.world;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.gtnewhorizon.gtnhlib.blockpos.BlockPos;

import net.minecraft.world.World;

public final class WorldListener {

    public static final WorldListener INSTANCE = new WorldListener();

    private final Map<World, Map<IBlockStateListener, Set<BlockPos>>> listeners = new IdentityHashMap<>();

    private WorldListener() {}

    public synchronized void registerBlockStateListener(World world, IBlockStateListener listener,
        Iterable<BlockPos> positions) {
        Set<BlockPos> watched = new HashSet<>();
        for (BlockPos pos : positions) watched.add(new BlockPos(pos.x, pos.y, pos.z));
        listeners.computeIfAbsent(world, w -> new IdentityHashMap<>()).put(listener, watched);
    }

    public synchronized void unregisterBlockStateListener(World world, IBlockStateListener listener) {
        Map<IBlockStateListener, Set<BlockPos>> forWorld = listeners.get(world);
        if (forWorld == null) return;
        forWorld.remove(listener);
        if (forWorld.isEmpty()) listeners.remove(world);
    }

    public void onBlockChanged(World world, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        List<IBlockStateListener> notify = new ArrayList<>();
        synchronized (this) {
            Map<IBlockStateListener, Set<BlockPos>> forWorld = listeners.get(world);
            if (forWorld == null) return;
            for (Map.Entry<IBlockStateListener, Set<BlockPos>> entry : forWorld.entrySet()) {
                if (entry.getValue().contains(pos)) notify.add(entry.getKey());
            }
        }
        for (IBlockStateListener listener : notify) listener.onBlockChanged(new BlockPos(x, y, z));
    }
}
