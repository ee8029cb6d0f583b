// Stand-in for GregTech 5's IDualInputHatch: only what this mod calls.
package gregtech.common.tileentities.machines;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public interface IDualInputHatch {

    ItemStack[] getAllItems();

    FluidStack[] getAllFluids();
}
