package com.evrerio.gtnl.common.machine.multiblock.wireless;

import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.evrerio.gtnl.common.gui.modularui.multiblock.HighwayToHellGui;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.util.List;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * A wireless generator that runs on the turbines held in its four turbine slots.
 */
public class HighwayToHell extends MTEExtendedPowerMultiBlockBase<HighwayToHell> {

    public static final int TURBINE_SLOTS = 4;

    /** The 2x2 turbine slots of the GUI's turbine pop-up. */
    public final ItemStackHandler turbineHolder = new ItemStackHandler(TURBINE_SLOTS);

    public HighwayToHell(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public HighwayToHell(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new HighwayToHell(this.mName);
    }

    @Override
    public IStructureDefinition<HighwayToHell> getStructureDefinition() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    protected MTEMultiBlockBaseGui<HighwayToHell> getGui() {
        return new HighwayToHellGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        NBTTagList turbines = new NBTTagList();
        for (int slot = 0; slot < turbineHolder.getSlots(); slot++) {
            ItemStack stack = turbineHolder.getStackInSlot(slot);
            if (stack == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Slot", slot);
            stack.func_77955_b(entry);
            turbines.func_74742_a(entry);
        }
        tag.func_74782_a("turbineHolder", turbines);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        for (int slot = 0; slot < turbineHolder.getSlots(); slot++) turbineHolder.setStackInSlot(slot, null);
        NBTTagList turbines = tag.func_150295_c("turbineHolder", 10);
        for (int i = 0; i < turbines.func_74745_c(); i++) {
            NBTTagCompound entry = turbines.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            if (slot >= 0 && slot < turbineHolder.getSlots()) {
                turbineHolder.setStackInSlot(slot, ItemStack.func_77949_a(entry));
            }
        }
    }
}
