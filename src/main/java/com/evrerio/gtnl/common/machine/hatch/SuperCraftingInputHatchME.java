package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

/**
 * A crafting input hatch that AE2 patterns push their ingredients into; shown in the interface terminal.
 */
public class SuperCraftingInputHatchME extends MTEHatchInputBus {

    public SuperCraftingInputHatchME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 10);
    }

    public SuperCraftingInputHatchME(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SuperCraftingInputHatchME(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }
}
