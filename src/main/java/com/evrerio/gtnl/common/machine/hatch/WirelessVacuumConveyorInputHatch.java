package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

/**
 * Receives vacuum conveyor items wirelessly.
 */
public class WirelessVacuumConveyorInputHatch extends MTEHatch {

    public WirelessVacuumConveyorInputHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 0, new String[0]);
    }

    public WirelessVacuumConveyorInputHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new WirelessVacuumConveyorInputHatch(mName, mTier, mDescriptionArray, mTextures);
    }
}
