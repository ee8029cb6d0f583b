/*
 * Combines the wireless-mode, costing-EU and long-parallel contracts with the accessors a
 * purification unit exposes. These cover its shared PurificationUnitState, its stored fluid list,
 * its current recipe and that recipe's chance, its effective parallel, its controlling
 * purification plant, and whether it accepts a crafting ME buffer.
 */
package com.evrerio.gtnl.common.machine.purification;

import com.evrerio.gtnl.api.mixinHelper.ICostingEUHolder;
import com.evrerio.gtnl.api.mixinHelper.IPurificationUnitLongParallel;
import com.evrerio.gtnl.api.mixinHelper.IWirelessMode;

import gregtech.api.util.GTRecipe;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationPlant;

import java.util.ArrayList;

import net.minecraftforge.fluids.FluidStack;

public interface IPurificationUnitHost extends IWirelessMode, ICostingEUHolder, IPurificationUnitLongParallel {

    /**
     * Returns the mutable state object that holds this unit's parallel, cost, wireless and owner
     * data.
     */
    PurificationUnitState gtnl$state();

    ArrayList<FluidStack> gtnl$storedFluids();

    void gtnl$setStoredFluids(ArrayList<FluidStack> storedFluids);

    GTRecipe gtnl$currentRecipe();

    void gtnl$setCurrentRecipe(GTRecipe recipe);

    void gtnl$setCurrentRecipeChance(float chance);

    int gtnl$effectiveParallel();

    MTEPurificationPlant gtnl$controller();

    boolean gtnl$supportsCraftingMEBuffer();
}
