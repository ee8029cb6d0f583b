package com.evrerio.gtnl.common.machine.hatch;

import static gregtech.api.enums.GTValues.V;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

import net.minecraftforge.common.util.ForgeDirection;

/**
 * A node that passes EU on to linked machines: it takes EU of its tier on every face but its front and passes it on,
 * one amp at a time, to the machine its front faces.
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

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    @Override
    public boolean isEnetInput() {
        return true;
    }

    @Override
    public boolean isInputFacing(ForgeDirection side) {
        return side != getBaseMetaTileEntity().getFrontFacing();
    }

    @Override
    public boolean isOutputFacing(ForgeDirection side) {
        return side == getBaseMetaTileEntity().getFrontFacing();
    }

    @Override
    public boolean isEnetOutput() {
        return true;
    }

    @Override
    public long maxEUInput() {
        return V[mTier];
    }

    @Override
    public long maxEUOutput() {
        return V[mTier];
    }

    @Override
    public long maxEUStore() {
        return V[mTier] * 16L;
    }
}
