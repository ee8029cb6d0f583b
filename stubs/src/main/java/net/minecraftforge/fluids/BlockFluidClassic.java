// Stand-in for Forge 1.7.10's BlockFluidClassic (with what it inherits from BlockFluidBase): only what this mod calls.
package net.minecraftforge.fluids;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.world.World;

public class BlockFluidClassic extends Block implements IFluidBlock {

    protected final String fluidName;

    public BlockFluidClassic(Fluid fluid, Material material) {
        super(material);
        this.fluidName = fluid.getName();
    }

    @Override
    public Fluid getFluid() {
        return FluidRegistry.getFluid(fluidName);
    }

    /** Metadata 0 is the source block; only a source can be drained. */
    public boolean isSourceBlock(World world, int x, int y, int z) {
        return world.func_147439_a(x, y, z) == this && world.func_72805_g(x, y, z) == 0;
    }

    @Override
    public FluidStack drain(World world, int x, int y, int z, boolean doDrain) {
        if (!isSourceBlock(world, x, y, z)) return null;
        if (doDrain) world.func_147468_f(x, y, z);
        return new FluidStack(getFluid(), 1000);
    }

    @Override
    public boolean canDrain(World world, int x, int y, int z) {
        return isSourceBlock(world, x, y, z);
    }
}
