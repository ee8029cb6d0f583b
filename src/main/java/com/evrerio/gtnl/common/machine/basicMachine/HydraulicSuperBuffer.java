/*
 * Defines a GregTech fluid tank with zero item slots, whose capacity grows linearly with tier. The
 * id constructor registers it, and newMetaEntity copies name, tier, description and textures into
 * a new instance.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicTank;

/**
 * A large buffer tank for steam and hydraulic fluids: one fluid, 4,000,000 litres a tier, filled and drained by pipes.
 */
public class HydraulicSuperBuffer extends MTEBasicTank {

    public HydraulicSuperBuffer(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 0, new String[0]);
    }

    public HydraulicSuperBuffer(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new HydraulicSuperBuffer(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public int getCapacity() {
        // Capacity is four million litres per tier: tier 1 holds 4,000,000 and tier 4 holds
        // 16,000,000.
        return 4_000_000 * mTier;
    }
}
