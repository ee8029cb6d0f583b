// Stand-in for Forge 1.7.10's Fluid: only what this mod calls.
package net.minecraftforge.fluids;

import net.minecraft.util.StatCollector;

public class Fluid {

    protected final String fluidName;
    protected final String unlocalizedName;

    public Fluid(String fluidName) {
        this.fluidName = fluidName.toLowerCase(java.util.Locale.ENGLISH);
        this.unlocalizedName = fluidName;
    }

    public final String getName() {
        return fluidName;
    }

    public final int getID() {
        return FluidRegistry.getFluidID(fluidName);
    }

    public String getUnlocalizedName() {
        return "fluid." + unlocalizedName;
    }

    public String getLocalizedName(FluidStack stack) {
        return StatCollector.func_74838_a(getUnlocalizedName());
    }
}
