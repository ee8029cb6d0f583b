package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

/**
 * A node that passes EU on to linked machines.
 */
public class EnergyTransferNode extends MTEHatch {

    public EnergyTransferNode(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 1, 0, new String[0]);
    }

    public EnergyTransferNode(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new EnergyTransferNode(mName, mTier, mDescriptionArray, mTextures);
    }
}
