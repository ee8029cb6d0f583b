// Stand-in for AE2 Fluid Crafting's ItemFluidPacket: only what this mod calls.
package com.glodblock.github.common.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public class ItemFluidPacket extends Item {

    public static FluidStack getFluidStack(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemFluidPacket) || stack.func_77978_p() == null
            || !stack.func_77978_p().func_74764_b("FluidStack")) {
            return null;
        }
        return FluidStack.loadFluidStackFromNBT(stack.func_77978_p().func_74775_l("FluidStack"));
    }
}
