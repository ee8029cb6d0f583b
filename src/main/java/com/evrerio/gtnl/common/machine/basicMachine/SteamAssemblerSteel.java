/*
 * Defines the steel counterpart of the bronze steam assembler: it uses the same assemblerRecipes,
 * nine inputs and one output, but passes true as the last constructor flag. newMetaEntity builds a
 * copy from the stored name, description and textures.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicMachineBronze;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

/**
 * A high-pressure steam assembler of the steel age.
 */
public class SteamAssemblerSteel extends MTEBasicMachineBronze {

    public SteamAssemblerSteel(int id, String name, String nameRegional) {
        // Nine inputs and one output; true is the flag that differs from the bronze assembler.
        super(id, name, nameRegional, new String[0], 9, 1, true);
    }

    public SteamAssemblerSteel(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, description, textures, 9, 1, true);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SteamAssemblerSteel(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        // Uses the given textures as the sole layer; null becomes empty.
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.assemblerRecipes;
    }
}
