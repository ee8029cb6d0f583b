package com.evrerio.gtnl.compat.thaumictinkerer;

import com.evrerio.gtnl.common.greenhouse.GreenHouseModes;
import com.evrerio.gtnl.common.greenhouse.buckets.GreenHouseInfusedSeedBucket;

import gregtech.api.enums.Mods;

/**
 * Registers the Thaumic Tinkerer infused seed bucket into the Normal
 * GreenHouse setup.
 */
public class ThaumicTinkererCompat {

    /** Adds the infused seed bucket at low priority. */
    public static void addGreenhouseBuckets() {
        // The mod check comes first, so the infused seed factory is only added to the Normal mode
        // while Thaumic Tinkerer is loaded.
        if (!Mods.ThaumicTinkerer.isModLoaded()) return;
        GreenHouseModes.Normal.addLowPriorityFactory(GreenHouseInfusedSeedBucket.factory);
    }

}
