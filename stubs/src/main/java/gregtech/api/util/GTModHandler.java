// Stand-in for GregTech 5's GTModHandler: only what this mod calls.
package gregtech.api.util;

import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

public class GTModHandler {

    public static FluidStack getSteam(long amount) {
        return new FluidStack(FluidRegistry.getFluid("steam"), (int) amount);
    }

    public static boolean isSteam(FluidStack fluid) {
        return fluid != null && fluid.getFluid() == FluidRegistry.getFluid("steam");
    }
}
