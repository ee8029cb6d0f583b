// Stand-in for GregTech 5's VoidProtectionHelper: only what this mod calls.
package gregtech.api.util;

import net.minecraft.item.ItemStack;

import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

public class VoidProtectionHelper {

    private MTEMultiBlockBase machine;
    private ItemStack[] itemOutputs = new ItemStack[0];
    private int maxParallel = 1;

    public VoidProtectionHelper setMachine(MTEMultiBlockBase machine) {
        this.machine = machine;
        return this;
    }

    public VoidProtectionHelper setItemOutputs(ItemStack[] itemOutputs) {
        this.itemOutputs = itemOutputs == null ? new ItemStack[0] : itemOutputs;
        return this;
    }

    public VoidProtectionHelper setMaxParallel(int maxParallel) {
        this.maxParallel = maxParallel;
        return this;
    }

    /**
     * Only item outputs and output buses limit the parallel count here; GregTech's helper also
     * takes fluid outputs and their hatches into account.
     */
    public VoidProtectionHelper build() {
        if (machine == null || !machine.supportsVoidProtection()) return this;
        for (ItemStack output : itemOutputs) {
            if (output == null || output.field_77994_a <= 0) continue;
            long space = 0;
            for (MTEHatchOutputBus bus : GTUtility.validMTEList(machine.mOutputBusses)) space += bus.spaceFor(output);
            maxParallel = (int) Math.min(maxParallel, space / output.field_77994_a);
        }
        return this;
    }

    public int getMaxParallel() {
        return maxParallel;
    }
}
