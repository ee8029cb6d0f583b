// Stand-in for AE2's IAEFluidStack: only what this mod calls.
package appeng.api.storage.data;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

public interface IAEFluidStack extends IAEStack<IAEFluidStack> {

    FluidStack getFluidStack();

    Fluid getFluid();
}
