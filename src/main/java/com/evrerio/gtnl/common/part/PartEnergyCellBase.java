package com.evrerio.gtnl.common.part;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.energy.IAEPowerStorage;
import appeng.parts.AEBasePart;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * An energy cell on a cable: stores AE power up to {@link #getBaseCapacity()} for its grid and looks like the
 * cell block that {@link #getEnergyCellBlock()} names.
 */
public abstract class PartEnergyCellBase extends AEBasePart implements IAEPowerStorage {

    private double storedPower;

    public PartEnergyCellBase(ItemStack is) {
        super(is);
    }

    protected abstract double getBaseCapacity();

    protected abstract Block getEnergyCellBlock();

    public double getAEMaxPower() {
        return getBaseCapacity();
    }

    public double getAECurrentPower() {
        return storedPower;
    }

    /** Returns the power that did not fit. */
    public double injectAEPower(double amt, Actionable mode) {
        double accepted = Math.min(amt, getBaseCapacity() - storedPower);
        if (mode == Actionable.MODULATE && accepted != 0) {
            storedPower += accepted;
            if (getHost() != null) getHost().markForSave();
        }
        return amt - accepted;
    }

    /** Returns the power taken out. */
    public double extractAEPower(double amt, Actionable mode) {
        double taken = Math.min(amt, storedPower);
        if (mode == Actionable.MODULATE && taken != 0) {
            storedPower -= taken;
            if (getHost() != null) getHost().markForSave();
        }
        return taken;
    }

    /** The grid draws its power through this; the cell knows no multiplier. */
    @Override
    public double extractAEPower(double amt, Actionable mode, PowerMultiplier usePowerMultiplier) {
        return extractAEPower(amt, mode);
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        storedPower = Math.min(data.func_74769_h("internalCurrentPower"), getBaseCapacity());
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        data.func_74780_a("internalCurrentPower", storedPower);
    }
}
