package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;

import net.minecraft.nbt.NBTTagCompound;

/**
 * A tank that holds liquid mana.
 */
public class ManaTank extends MTETieredMachineBlock {

    public ManaTank(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 1, 0, new String[0]);
    }

    public ManaTank(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new ManaTank(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {}

    @Override
    public void loadNBTData(NBTTagCompound nbt) {}
}
