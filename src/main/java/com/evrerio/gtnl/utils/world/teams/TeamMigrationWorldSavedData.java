/*
 * Keeps one flag in the overworld's saved data under NAME, telling whether the per-player data
 * move has run. get loads it from dimension 0, or creates and registers a new one that starts
 * false; the two overrides read and write the flag under MIGRATED_TAG.
 */
package com.evrerio.gtnl.utils.world.teams;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * Marks a world whose per-player data has been moved to teams, so the move runs only once.
 */
public class TeamMigrationWorldSavedData extends WorldSavedData {

    public static final String NAME = "GTNL_TeamMigration";
    private static final String MIGRATED_TAG = "Migrated";

    private boolean migrated;

    public TeamMigrationWorldSavedData(String name) {
        super(name);
    }

    public static TeamMigrationWorldSavedData get() {
        World world = DimensionManager.getWorld(0);
        // Null while the overworld is not loaded, so callers must check.
        if (world == null) return null;
        TeamMigrationWorldSavedData data = (TeamMigrationWorldSavedData) world.func_72943_a(TeamMigrationWorldSavedData.class, NAME);
        if (data == null) {
            data = new TeamMigrationWorldSavedData(NAME);
            // Registering it makes later get calls return this same instance.
            world.func_72823_a(NAME, data);
        }
        return data;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        migrated = tag.func_74767_n(MIGRATED_TAG);
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        tag.func_74757_a(MIGRATED_TAG, migrated);
    }
}
