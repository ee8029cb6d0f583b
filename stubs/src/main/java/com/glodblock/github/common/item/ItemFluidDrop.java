// Stand-in for AE2 Fluid Crafting's ItemFluidDrop: only what this mod calls.
package com.glodblock.github.common.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

public class ItemFluidDrop extends Item {

    public static FluidStack getFluidStack(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemFluidDrop) || stack.func_77978_p() == null) {
            return null;
        }
        NBTTagCompound tag = stack.func_77978_p();
        Fluid fluid = FluidRegistry.getFluid(tag.func_74779_i("Fluid"));
        return fluid == null ? null : new FluidStack(fluid, stack.field_77994_a);
    }
}
