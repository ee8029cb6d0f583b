/*
 * Keeps backpack contents per string id in one saved-data object attached to dimension 0. get()
 * finds or registers that object; read, write and remove work on the in-memory map. The two
 * overridden callbacks copy the map from a compound tag, and back into one, with one sub-tag per
 * id.
 */
package com.evrerio.gtnl.common.celestweave;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * World-saved store for Celestweave backpack contents, kept on the overworld and keyed by id.
 */
public class CelestweaveBackpackData extends WorldSavedData {

    public static final String NAME = "gtnl_celestweave_backpack";

    /** Id → stored contents. */
    private final Map<String, NBTTagCompound> entries = new Object2ObjectOpenHashMap<>();

    public CelestweaveBackpackData(String name) {
        super(name);
    }

    public static CelestweaveBackpackData get() {
        World world = DimensionManager.getWorld(0);
        // Returns null while dimension 0 is not loaded, so callers must handle a missing store.
        if (world == null) return null;
        CelestweaveBackpackData data = (CelestweaveBackpackData) world.func_72943_a(CelestweaveBackpackData.class, NAME);
        if (data == null) {
            data = new CelestweaveBackpackData(NAME);
            // Registering the new instance under NAME lets the next get() find it instead of
            // creating another.
            world.func_72823_a(NAME, data);
        }
        return data;
    }

    public NBTTagCompound read(String id) {
        return entries.get(id);
    }

    public void write(String id, NBTTagCompound contents) {
        // The map keeps the caller's tag itself, so later edits to that tag change the stored
        // contents.
        entries.put(id, contents);
        func_76185_a();
    }

    public void remove(String id) {
        // Only an actual removal flags the data for saving; an unknown id changes nothing.
        if (entries.remove(id) != null) func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first stops ids that are absent from the loaded tag from surviving a reload.
        entries.clear();
        for (String key : tag.func_150296_c()) {
            entries.put(key, tag.func_74775_l(key));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        for (Map.Entry<String, NBTTagCompound> entry : entries.entrySet()) {
            tag.func_74782_a(entry.getKey(), entry.getValue());
        }
    }

}
