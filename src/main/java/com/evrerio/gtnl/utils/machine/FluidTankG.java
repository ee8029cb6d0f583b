package com.evrerio.gtnl.utils.machine;

import net.minecraftforge.fluids.FluidStack;

/**
 * One fluid in an amount that may pass an int.
 */
public class FluidTankG {

    private final FluidStack fluid;
    private long amount;

    public FluidTankG(FluidStack fluid, long amount) {
        this.fluid = fluid.copy();
        this.amount = amount;
    }

    /** The amount as stacks of at most Integer.MAX_VALUE each; empty when nothing is held. */
    public FluidStack[] flat() {
        if (amount <= 0) return new FluidStack[0];
        int count = (int) ((amount - 1) / Integer.MAX_VALUE + 1);
        FluidStack[] stacks = new FluidStack[count];
        long left = amount;
        for (int i = 0; i < count; i++) {
            FluidStack stack = fluid.copy();
            stack.amount = (int) Math.min(left, Integer.MAX_VALUE);
            left -= stack.amount;
            stacks[i] = stack;
        }
        return stacks;
    }
}
