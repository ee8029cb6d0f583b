/*
 * Accessor contract for a void miner host: it exposes its VoidMinerState, tier values and next
 * ore, and lets callers set the dimension definition, mining permission and total ore weight.
 */
package com.evrerio.gtnl.common.machine.voidminer;

import com.evrerio.gtnl.api.mixinHelper.IVoidMinerDimensionOverride;

import galacticgreg.api.ModDimensionDef;

import net.minecraft.item.ItemStack;

public interface IVoidMinerHost extends IVoidMinerDimensionOverride {

    VoidMinerState gtnl$state();

    byte gtnl$tierMultiplier();

    int gtnl$minTier();

    ItemStack gtnl$nextOre();

    ModDimensionDef gtnl$dimensionDef();

    void gtnl$setDimensionDef(ModDimensionDef dimensionDef);

    void gtnl$setCanVoidMine(boolean canVoidMine);

    int gtnl$multiplier();

    float gtnl$totalWeight();

    void gtnl$setTotalWeight(float totalWeight);
}
