/*
 * Keeps a set of dimension ids as saved data on dimension 0's world, reading it from and writing
 * it to an int array under "Dimensions".
 */
package com.evrerio.gtnl.common.world;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * Remembers the dimensions whose void spawn platform has been built, so it is built only once.
 */
public class VoidWorldSavedData extends WorldSavedData {

    public static final String NAME = "GTNL_VoidPlatformData";
    private static final String DIMENSIONS_TAG = "Dimensions";

    /**
     * Hash set, so each dimension is held at most once and is written out in no fixed order.
     */
    private final IntSet platforms = new IntOpenHashSet();

    public VoidWorldSavedData(String name) {
        super(name);
    }

    /**
     * Returns null while dimension 0 has no loaded world. Otherwise it fetches the entry stored
     * there under NAME, creating and registering an empty one when none exists.
     */
    public static VoidWorldSavedData get() {
        World world = DimensionManager.getWorld(0);
        if (world == null) return null;
        VoidWorldSavedData data = (VoidWorldSavedData) world.func_72943_a(VoidWorldSavedData.class, NAME);
        if (data == null) {
            data = new VoidWorldSavedData(NAME);
            world.func_72823_a(NAME, data);
        }
        return data;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Cleared first so that a repeated read leaves only the saved ids.
        platforms.clear();
        for (int dimension : tag.func_74759_k(DIMENSIONS_TAG)) platforms.add(dimension);
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        tag.func_74783_a(DIMENSIONS_TAG, platforms.toIntArray());
    }
}
