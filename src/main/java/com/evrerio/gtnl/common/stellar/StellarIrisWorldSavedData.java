/*
 * Keeps, per player UUID, a map from upgrade id to level, stored once on the overworld through
 * get(), which creates and registers the data on first use. Callers read with getLevel or a copy
 * from getLevels and write with setLevel or reset; each actual change marks the data dirty so it
 * is saved. Only positive levels are stored, and a player left with no upgrades has no entry, both
 * in memory and after loading NBT.
 */
package com.evrerio.gtnl.common.stellar;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * The Stellar Iris upgrade levels of each player, kept on the overworld.
 */
public class StellarIrisWorldSavedData extends WorldSavedData {

    public static final String NAME = "GTNL_StellarIrisWorldData";

    /**
     * Inner maps are linked hash maps so getLevels can return them in insertion order.
     */
    private final Map<UUID, Object2IntMap<String>> levels = new Object2ObjectOpenHashMap<>();

    public StellarIrisWorldSavedData(String name) {
        super(name);
    }

    public static StellarIrisWorldSavedData get() {
        World world = DimensionManager.getWorld(0);
        // Null until dimension 0 is loaded, so callers must check the result.
        if (world == null) return null;
        StellarIrisWorldSavedData data = (StellarIrisWorldSavedData) world.func_72943_a(StellarIrisWorldSavedData.class, NAME);
        // Registering under NAME lets later calls, and saving, find this same instance.
        if (data == null) {
            data = new StellarIrisWorldSavedData(NAME);
            world.func_72823_a(NAME, data);
        }
        return data;
    }

    public int getLevel(UUID player, String upgrade) {
        Object2IntMap<String> map = levels.get(player);
        // An upgrade never set reads 0, the map's default return value.
        return map == null ? 0 : map.getInt(upgrade);
    }

    /** Level 0 or less removes the upgrade. */
    public void setLevel(UUID player, String upgrade, int level) {
        if (level <= 0) {
            Object2IntMap<String> map = levels.get(player);
            // Removing an absent upgrade returns before marking dirty, so a no-op write triggers
            // no save.
            if (map == null || !map.containsKey(upgrade)) return;
            map.removeInt(upgrade);
            // Dropping the emptied map keeps the player looking new to getLevel, getLevels and
            // reset.
            if (map.isEmpty()) levels.remove(player);
        } else {
            // A positive level replaces any earlier one for that upgrade; an existing key keeps
            // its place in the linked map.
            levels.computeIfAbsent(player, ignored -> new Object2IntLinkedOpenHashMap<>())
                .put(upgrade, level);
        }
        func_76185_a();
    }

    /** Upgrade id to level, in the order unlocked; empty when the player has none. */
    public Object2IntMap<String> getLevels(UUID player) {
        Object2IntMap<String> map = levels.get(player);
        // A copy is returned, so caller edits never reach the saved data and mark nothing dirty.
        return map == null ? new Object2IntLinkedOpenHashMap<>() : new Object2IntLinkedOpenHashMap<>(map);
    }

    public void reset(UUID player) {
        // Marks dirty only if the player had an entry.
        if (levels.remove(player) != null) func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first makes a load replace, not merge with, what was in memory.
        levels.clear();
        for (String key : tag.func_150296_c()) {
            UUID player;
            // Top-level keys that are not UUID strings are skipped instead of failing the whole
            // load.
            try {
                player = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                continue;
            }
            NBTTagCompound upgrades = tag.func_74775_l(key);
            Object2IntMap<String> map = new Object2IntLinkedOpenHashMap<>();
            for (String upgrade : upgrades.func_150296_c()) {
                int level = upgrades.func_74762_e(upgrade);
                // A level of 0 or below, which is also what a non-integer tag reads as, is dropped
                // to match setLevel.
                if (level > 0) map.put(upgrade, level);
            }
            if (!map.isEmpty()) levels.put(player, map);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        for (Map.Entry<UUID, Object2IntMap<String>> entry : levels.entrySet()) {
            NBTTagCompound upgrades = new NBTTagCompound();
            for (Object2IntMap.Entry<String> level : entry.getValue().object2IntEntrySet()) {
                upgrades.func_74768_a(level.getKey(), level.getIntValue());
            }
            // Each player becomes a compound named by its UUID string, the form the loader parses
            // back with UUID.fromString.
            tag.func_74782_a(entry.getKey().toString(), upgrades);
        }
    }
}
