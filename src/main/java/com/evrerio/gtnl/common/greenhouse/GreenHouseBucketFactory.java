package com.evrerio.gtnl.common.greenhouse;

import net.minecraft.item.ItemStack;

/**
 * Turns a seed stack into the bucket that grows it; null when the stack is not its kind of seed.
 */
public interface GreenHouseBucketFactory {

    /** The key under which its buckets are saved. */
    String getNBTIdentifier();

    GreenHouseBucket tryCreateBucket(ItemStack input);
}
