package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

/**
 * An output bus that puts items straight into the ME network of a linked bus.
 */
public class OutputBusMEProxy extends MTEHatch {

    public OutputBusMEProxy(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 6, 0, new String[0]);
    }

    public OutputBusMEProxy(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new OutputBusMEProxy(mName, mTier, mDescriptionArray, mTextures);
    }
}
