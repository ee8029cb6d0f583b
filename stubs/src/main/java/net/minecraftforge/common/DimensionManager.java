// Stand-in for Forge 1.7.10's DimensionManager: only what this mod calls.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.WorldServer;

public class DimensionManager {

    private static final Map<Integer, Integer> dimensions = new ConcurrentHashMap<>();
    private static final Map<Integer, WorldServer> worlds = new ConcurrentHashMap<>();

    static {
        registerDimension(0, 0);
        registerDimension(-1, -1);
        registerDimension(1, 1);
    }

    public static void registerDimension(int id, int providerType) {
        if (dimensions.putIfAbsent(id, providerType) != null) {
            throw new IllegalArgumentException("Failed to register dimension for id " + id + ", One is already registered");
        }
    }

    public static boolean isDimensionRegistered(int dim) {
        return dimensions.containsKey(dim);
    }

    public static Integer[] getStaticDimensionIDs() {
        return dimensions.keySet().toArray(new Integer[0]);
    }

    /** Host: the loaded world of a dimension; null unloads it. */
    public static void setWorld(int id, WorldServer world) {
        // Forge's setWorld also rebuilds the server's array of worlds and logs the load or unload;
        // here only this map changes.
        if (world == null) worlds.remove(id);
        else worlds.put(id, world);
    }

    public static WorldServer getWorld(int id) {
        return worlds.get(id);
    }
}
