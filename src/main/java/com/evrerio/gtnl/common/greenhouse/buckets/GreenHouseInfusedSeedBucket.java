/*
 * Lets the greenhouse grow the infusedSeeds item registered under the mod id ThaumicTinkerer, and
 * its factory claims only stacks of that item.
 */
package com.evrerio.gtnl.common.greenhouse.buckets;

import com.evrerio.gtnl.common.greenhouse.GreenHouseBucket;
import com.evrerio.gtnl.common.greenhouse.GreenHouseBucketFactory;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Grows Thaumic Tinkerer infused seeds in the greenhouse.
 */
public class GreenHouseInfusedSeedBucket extends GreenHouseBucket {

    /**
     * One shared factory instance, which holds no state of its own.
     */
    public static final GreenHouseBucketFactory factory = new Factory();

    public GreenHouseInfusedSeedBucket(ItemStack seed) {
        super(seed);
    }

    public static class Factory implements GreenHouseBucketFactory {

        @Override
        public String getNBTIdentifier() {
            return "TT.InfusedSeed";
        }

        @Override
        public GreenHouseBucket tryCreateBucket(ItemStack input) {
            // The item is looked up on every call. If that mod is not loaded, the lookup gives
            // null and every stack is refused, and so is a null stack.
            Item item = GameRegistry.findItem("ThaumicTinkerer", "infusedSeeds");
            return item != null && input != null && input.func_77973_b() == item
                ? new GreenHouseInfusedSeedBucket(input)
                : null;
        }
    }
}
