/*
 * Defines a steam-powered GregTech assembler that runs assemblerRecipes with nine input slots and
 * one output slot. The last constructor flag is false, where the steel assembler passes true.
 * newMetaEntity copies name, description and textures into a fresh instance.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicMachineBronze;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

/**
 * A steam-powered assembler of the bronze age.
 */
public class SteamAssemblerBronze extends MTEBasicMachineBronze {

    public SteamAssemblerBronze(int id, String name, String nameRegional) {
        // Nine inputs and one output; the final false sets it apart from the steel variant.
        super(id, name, nameRegional, new String[0], 9, 1, false);
    }

    public SteamAssemblerBronze(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, description, textures, 9, 1, false);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SteamAssemblerBronze(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        // Puts the given textures in a single layer; null yields an empty array.
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.assemblerRecipes;
    }
}
