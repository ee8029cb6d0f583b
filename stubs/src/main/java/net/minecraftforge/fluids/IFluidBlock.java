// Stand-in for Forge 1.7.10's IFluidBlock: only what this mod calls.
package net.minecraftforge.fluids;

import net.minecraft.world.World;

public interface IFluidBlock {

    Fluid getFluid();

    FluidStack drain(World world, int x, int y, int z, boolean doDrain);

    boolean canDrain(World world, int x, int y, int z);
}
