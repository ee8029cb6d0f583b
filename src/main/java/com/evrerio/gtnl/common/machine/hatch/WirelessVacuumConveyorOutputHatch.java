package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

/**
 * Sends vacuum conveyor items wirelessly.
 */
public class WirelessVacuumConveyorOutputHatch extends MTEHatch {

    public WirelessVacuumConveyorOutputHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 0, new String[0]);
    }

    public WirelessVacuumConveyorOutputHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new WirelessVacuumConveyorOutputHatch(mName, mTier, mDescriptionArray, mTextures);
    }
}
