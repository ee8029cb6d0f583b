package com.evrerio.gtnl.common.machine.multiblock;

import com.evrerio.gtnl.common.gui.modularui.multiblock.MeteorMinerGui;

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

/**
 * Drills out the meteor above it ring by ring; startReset sends the drill back to the first ring.
 */
public class MeteorMiner extends MTEExtendedPowerMultiBlockBase<MeteorMiner> {

    private boolean resetPending;
    private int currentRadius;

    public MeteorMiner(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public MeteorMiner(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new MeteorMiner(this.mName);
    }

    /**
     * Stops the current run and starts the drilling again from the innermost ring.
     */
    public void startReset() {
        resetPending = true;
        currentRadius = 0;
        mMaxProgresstime = 0;
        mProgresstime = 0;
        mOutputItems = null;
        if (getBaseMetaTileEntity() != null) {
            getBaseMetaTileEntity().func_70296_d();
        }
    }

    public boolean isResetPending() {
        return resetPending;
    }

    public int getCurrentRadius() {
        return currentRadius;
    }

    @Override
    public IStructureDefinition<MeteorMiner> getStructureDefinition() {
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
    protected MTEMultiBlockBaseGui<MeteorMiner> getGui() {
        return new MeteorMinerGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        tag.func_74757_a("resetPending", resetPending);
        tag.func_74768_a("currentRadius", currentRadius);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        resetPending = tag.func_74767_n("resetPending");
        currentRadius = tag.func_74762_e("currentRadius");
    }
}
