// Stand-in for Forge 1.7.10's FluidTankInfo: only what this mod calls.
package net.minecraftforge.fluids;

public final class FluidTankInfo {

    public final FluidStack fluid;
    public final int capacity;

    public FluidTankInfo(FluidStack fluid, int capacity) {
        this.fluid = fluid;
        this.capacity = capacity;
    }
}
