package com.evrerio.gtnl.common.greenhouse.buckets;

import com.evrerio.gtnl.common.greenhouse.GreenHouseBucket;
import com.evrerio.gtnl.common.greenhouse.GreenHouseBucketFactory;

import net.minecraft.item.ItemStack;

/**
 * Grows the Thaumic Bases rainbow cactus in the greenhouse.
 */
public class GreenHouseRainbowCactusBucket extends GreenHouseBucket {

    public static final GreenHouseBucketFactory factory = new Factory();

    public GreenHouseRainbowCactusBucket(ItemStack seed) {
        super(seed);
    }

    public static class Factory implements GreenHouseBucketFactory {

        @Override
        public String getNBTIdentifier() {
            return "TB.RainbowCactus";
        }

        @Override
        public GreenHouseBucket tryCreateBucket(ItemStack input) {
            throw new UnsupportedOperationException("not yet joined");
        }
    }
}
