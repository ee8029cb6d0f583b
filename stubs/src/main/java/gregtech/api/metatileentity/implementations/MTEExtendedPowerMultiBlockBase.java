// Stand-in for GregTech 5's MTEExtendedPowerMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.util.GTUtility;

public abstract class MTEExtendedPowerMultiBlockBase<T extends MTEExtendedPowerMultiBlockBase<T>>
    extends MTEEnhancedMultiBlockBase<T> {

    public long lEUt;

    protected MTEExtendedPowerMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEExtendedPowerMultiBlockBase(String name) {
        super(name);
    }

    /**
     * Returns false when the hatches cannot pay the cost but does nothing else, unlike GregTech,
     * which also stops the machine.
     */
    @Override
    public boolean onRunningTick(ItemStack stack) {
        if (lEUt < 0) {
            return drainEnergyInput(-lEUt * 10_000 / Math.max(1000, mEfficiency));
        }
        return true;
    }

    @Override
    public long getMaxInputVoltage() {
        long voltage = 0;
        for (MTEHatch hatch : GTUtility.validMTEList(getExoticAndNormalEnergyHatchList())) {
            voltage = Math.max(voltage, hatch.maxEUInput());
        }
        return voltage;
    }

    @Override
    public long getMaxInputEu() {
        long eu = 0;
        for (MTEHatch hatch : GTUtility.validMTEList(getExoticAndNormalEnergyHatchList())) {
            eu += hatch.maxEUInput() * hatch.maxWorkingAmperesIn();
        }
        return eu;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        nbt.func_74772_a("lEUt", lEUt);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        lEUt = nbt.func_74763_f("lEUt");
    }
}
