/*
 * Declares an output hatch whose behaviour comes entirely from MTEHatchOutputME. It adds only its
 * two constructors and newMetaEntity, which builds a new instance from this one's name, tier,
 * description and textures.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.tileentities.machines.MTEHatchOutputME;

/**
 * An output hatch that puts fluids straight into the ME network it is joined to.
 */
public class OutputHatchMEProxy extends MTEHatchOutputME {

    public OutputHatchMEProxy(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public OutputHatchMEProxy(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        // Unlike the bus, no slot count is passed on; only name, tier, description and textures
        // are carried over.
        return new OutputHatchMEProxy(mName, mTier, mDescriptionArray, mTextures);
    }
}
