/*
 * Exposes FoodStats fields to mod code through Mixin-generated accessors: callers cast a FoodStats
 * instance to this interface to write the food level, saturation, exhaustion and timer, and to
 * read exhaustion.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.util.FoodStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = FoodStats.class, remap = true)
public interface AccessorFoodStats {

    @Accessor("foodLevel")
    void setFoodlevel(int foodLevel);

    @Accessor("foodSaturationLevel")
    void setFoodSaturationLevel(float foodSaturationLevel);

    @Accessor("foodExhaustionLevel")
    void setFoodExhaustionLevel(float foodExhaustionLevel);

    @Accessor("foodExhaustionLevel")
    float getFoodExhaustionLevel();

    @Accessor("foodTimer")
    void setFoodTimer(int foodTimer);
}
