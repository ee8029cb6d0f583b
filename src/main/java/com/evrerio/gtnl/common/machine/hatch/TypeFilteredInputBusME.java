package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.ItemStack;

/**
 * An ME input bus that takes items from the network by item type filters: a slot stocks any item of its config's
 * type, whatever its damage or NBT. The advanced form can pull from the network by itself.
 */
public class TypeFilteredInputBusME extends MTEHatchInputBusME {

    public TypeFilteredInputBusME(int id, String name, String nameRegional, boolean autoPullAvailable) {
        super(id, autoPullAvailable, name, nameRegional);
    }

    public TypeFilteredInputBusME(String name, int tier, String[] description, ITexture[][][] textures,
        boolean autoPullAvailable) {
        super(name, autoPullAvailable, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new TypeFilteredInputBusME(mName, mTier, mDescriptionArray, mTextures, autoPullAvailable);
    }

    @Override
    protected boolean matches(ItemStack config, IAEItemStack candidate) {
        return candidate.getItem() == config.func_77973_b();
    }
}
