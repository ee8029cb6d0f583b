package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

/**
 * An ME input bus that takes items from the network by item type filters. The advanced form can pull
 * from the network by itself.
 */
public class TypeFilteredInputBusME extends MTEHatchInputBus {

    private final boolean autoPullAvailable;

    public TypeFilteredInputBusME(int id, String name, String nameRegional, boolean autoPullAvailable) {
        super(id, name, nameRegional, autoPullAvailable ? 6 : 3);
        this.autoPullAvailable = autoPullAvailable;
    }

    public TypeFilteredInputBusME(String name, int tier, int slots, String[] description, ITexture[][][] textures,
        boolean autoPullAvailable) {
        super(name, tier, slots, description, textures);
        this.autoPullAvailable = autoPullAvailable;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new TypeFilteredInputBusME(mName, mTier, mInventory.length, mDescriptionArray, mTextures, autoPullAvailable);
    }
}
