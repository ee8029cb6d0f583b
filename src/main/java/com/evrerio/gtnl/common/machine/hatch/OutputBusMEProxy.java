/*
 * Declares an output bus whose behaviour comes entirely from MTEHatchOutputBusME. It adds only its
 * two constructors and newMetaEntity, which builds a new instance from this one's name, tier, slot
 * count, description and textures.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.tileentities.machines.MTEHatchOutputBusME;

/**
 * An output bus that puts items straight into the ME network it is joined to.
 */
public class OutputBusMEProxy extends MTEHatchOutputBusME {

    public OutputBusMEProxy(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public OutputBusMEProxy(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        // The slot count comes from mInventory.length, so the new instance keeps this bus's number
        // of slots.
        return new OutputBusMEProxy(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }
}
