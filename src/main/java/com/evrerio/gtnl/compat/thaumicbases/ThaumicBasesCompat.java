package com.evrerio.gtnl.compat.thaumicbases;

import com.evrerio.gtnl.common.greenhouse.GreenHouseModes;
import com.evrerio.gtnl.common.greenhouse.buckets.GreenHouseRainbowCactusBucket;

import gregtech.api.enums.Mods;

/**
 * Registers the Thaumic Bases Rainbow Cactus bucket into the Normal
 * GreenHouse setup.
 */
public class ThaumicBasesCompat {

    /** Adds the Rainbow Cactus bucket at low priority. */
    public static void addGreenhouseBuckets() {
        // The mod check comes first, so the Rainbow Cactus factory is only added to the Normal
        // mode while Thaumic Bases is loaded.
        if (!Mods.ThaumicBases.isModLoaded()) return;
        GreenHouseModes.Normal.addLowPriorityFactory(GreenHouseRainbowCactusBucket.factory);
    }

}
