package com.evrerio.gtnl.common.greenhouse;

import com.evrerio.gtnl.compat.thaumicbases.ThaumicBasesCompat;
import com.evrerio.gtnl.compat.thaumictinkerer.ThaumicTinkererCompat;

import net.minecraft.item.ItemStack;

/**
 * One kind of seed planted in the greenhouse, with how many of it are planted.
 */
public abstract class GreenHouseBucket {

    protected final ItemStack seed;
    protected int seedCount;

    protected GreenHouseBucket(ItemStack seed) {
        this.seed = seed.func_77946_l();
        this.seed.field_77994_a = 1;
        this.seedCount = seed.field_77994_a;
    }

    /** Adds the buckets of other mods to the greenhouse modes; each compat checks its own mod. */
    public static void LoadGreenHouseBuckets() {
        ThaumicTinkererCompat.addGreenhouseBuckets();
        ThaumicBasesCompat.addGreenhouseBuckets();
    }
}
