/*
 * Defines a single-block GregTech generator that takes its fuels and their values from the
 * dieselFuels recipe map. It has a 16000-litre fuel tank, and it loses five points of efficiency
 * per tier. Registration uses the id constructor. newMetaEntity passes name, tier, description and
 * textures through the other constructor to build a fresh instance.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicGenerator;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

/**
 * A generator that burns diesel fuels into EU at its tier.
 */
public class DieselGenerator extends MTEBasicGenerator {

    public DieselGenerator(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, new String[0]);
    }

    public DieselGenerator(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new DieselGenerator(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        // Wraps the given textures in a single layer; a null array becomes an empty one.
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.dieselFuels;
    }

    @Override
    public int getEfficiency() {
        // Efficiency falls with tier: tier 1 gives 95 and tier 3 gives 85.
        return 100 - mTier * 5;
    }

    @Override
    public int getCapacity() {
        return 16000;
    }
}
