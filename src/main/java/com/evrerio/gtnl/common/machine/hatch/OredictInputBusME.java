package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * An ME input bus that takes items from the network by ore dictionary names: a slot stocks any item that shares an
 * ore dictionary name with its config. The advanced form can pull from the network by itself.
 */
public class OredictInputBusME extends MTEHatchInputBusME {

    public OredictInputBusME(int id, String name, String nameRegional, boolean autoPullAvailable) {
        super(id, autoPullAvailable, name, nameRegional);
    }

    public OredictInputBusME(String name, int tier, String[] description, ITexture[][][] textures,
        boolean autoPullAvailable) {
        super(name, autoPullAvailable, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new OredictInputBusME(mName, mTier, mDescriptionArray, mTextures, autoPullAvailable);
    }

    @Override
    protected boolean matches(ItemStack config, IAEItemStack candidate) {
        int[] names = OreDictionary.getOreIDs(candidate.getItemStack());
        for (int configName : OreDictionary.getOreIDs(config)) {
            for (int name : names) if (name == configName) return true;
        }
        return false;
    }
}
