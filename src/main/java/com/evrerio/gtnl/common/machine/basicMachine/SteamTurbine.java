/*
 * Defines a GregTech steam turbine with no recipe map. Accepted fluids and their output come from
 * getFuelValue, and the amount burned per operation comes from getEfficiency. Each operation turns
 * a tier-dependent amount of steam into 3 EU, and the tank grows with tier.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicGenerator;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTModHandler;

import net.minecraftforge.fluids.FluidStack;

/**
 * A generator that turns steam into EU at its tier.
 */
public class SteamTurbine extends MTEBasicGenerator {

    public SteamTurbine(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, new String[0]);
    }

    public SteamTurbine(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SteamTurbine(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        // No recipe map; the fuel check is done by getFuelValue instead.
        return null;
    }

    /** Steam gives 3 EU for every (6 + tier) litres: 85%, 75% and 66% of steam's 2 litres per EU. */
    @Override
    public int getEfficiency() {
        return 6 + mTier;
    }

    @Override
    public long getFuelValue(FluidStack fluid) {
        // Any fluid the mod handler counts as steam yields 3 EU per operation; all other fluids
        // yield nothing.
        return GTModHandler.isSteam(fluid) ? 3 : 0;
    }

    @Override
    public int consumedFluidPerOperation(FluidStack fluid) {
        // Burns as many litres per operation as the efficiency value: tier 1 burns 7 litres for 3
        // EU, and tier 3 burns 9.
        return getEfficiency();
    }

    @Override
    public int getCapacity() {
        // The tank holds 24000 litres per tier: tier 2 holds 48000.
        return 24000 * mTier;
    }
}
