/*
 * Defines a single-block GregTech generator fed from the gasTurbineFuels recipe map, which
 * supplies both the accepted gases and their values. It has a 16000-litre tank, and its efficiency
 * loses five points per tier. The id constructor registers it, and newMetaEntity rebuilds an
 * instance from the stored name, tier, description and textures.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicGenerator;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

/**
 * A generator that burns gas fuels into EU at its tier.
 */
public class GasTurbine extends MTEBasicGenerator {

    public GasTurbine(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, new String[0]);
    }

    public GasTurbine(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new GasTurbine(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        // Uses the given textures as the only layer; null becomes an empty array.
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.gasTurbineFuels;
    }

    @Override
    public int getEfficiency() {
        // Tier 2 gives 90 and tier 4 gives 80.
        return 100 - mTier * 5;
    }

    @Override
    public int getCapacity() {
        return 16000;
    }
}
