/*
 * On each server tick, empties its slots into the owner's registered
 * WirelessVacuumConveyorInputHatch instances. For each slot it asks linkedTo for a hatch with room
 * and stores as much as that hatch takes. It repeats until the slot is empty or no hatch has room.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;

import net.minecraft.item.ItemStack;

/**
 * Sends vacuum conveyor items wirelessly: every tick what the machine put into it moves on to a linked input hatch,
 * one of the same owner with room for it.
 */
public class WirelessVacuumConveyorOutputHatch extends MTEHatchOutputBus {

    public WirelessVacuumConveyorOutputHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier);
    }

    public WirelessVacuumConveyorOutputHatch(String name, int tier, int slots, String[] description,
        ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new WirelessVacuumConveyorOutputHatch(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        for (int i = 0; i < mInventory.length; i++) {
            ItemStack stack = mInventory[i];
            WirelessVacuumConveyorInputHatch target;
            // The loop always ends: linkedTo only returns a hatch that can take at least one item,
            // so each round shrinks the stack. Whatever finds no room stays in the slot for the
            // next tick.
            while (stack != null && (target = WirelessVacuumConveyorInputHatch.linkedTo(base.getOwnerUuid(), stack)) != null) {
                stack.field_77994_a -= target.store(stack, true);
                if (stack.field_77994_a <= 0) mInventory[i] = stack = null;
            }
        }
    }
}
