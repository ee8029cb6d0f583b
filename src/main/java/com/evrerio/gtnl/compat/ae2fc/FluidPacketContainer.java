/*
 * Fills and drains fluid stored under the FluidStack key of an item's NBT tag, with the caller
 * passing the current contents as existing. Both methods follow the Forge simulate-or-do pattern:
 * with the flag false they only compute an amount, and with it true they also write the result
 * back to the tag.
 */
package com.evrerio.gtnl.compat.ae2fc;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidStack;

public class FluidPacketContainer {

    public static int fill(ItemStack container, FluidStack existing, FluidStack resource, boolean doFill) {
        if (resource == null || resource.amount <= 0) return 0;

        if (!doFill) {
            if (existing == null) return resource.amount;
            if (!existing.isFluidEqual(resource)) return 0;
            // The cap keeps the sum from overflowing: with existing at 2147483000 and 1000
            // offered, the result is 647.
            return Math.min(Integer.MAX_VALUE - existing.amount, resource.amount);
        }

        if (container.field_77990_d == null) container.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = container.func_77978_p();
        NBTTagCompound fluidTag = existing != null ? existing.writeToNBT(new NBTTagCompound()) : new NBTTagCompound();
        // An empty container takes the whole resource at once; no capacity limit applies.
        if (existing == null) {
            FluidStack copy = resource.copy();
            copy.amount = resource.amount;
            tag.func_74782_a(
                "FluidStack",
                copy.writeToNBT(new NBTTagCompound()));
            return copy.amount;
        }

        if (!existing.isFluidEqual(resource)) return 0;
        int fillable = Integer.MAX_VALUE - existing.amount;
        int toFill = Math.min(fillable, resource.amount);
        // existing is changed in place, so the caller's FluidStack also shows the new amount.
        existing.amount += toFill;
        tag.func_74782_a("FluidStack", existing.writeToNBT(fluidTag));
        return toFill;
    }

    public static FluidStack drain(ItemStack container, FluidStack existing, int maxDrain, boolean doDrain) {
        if (existing == null || maxDrain <= 0) return null;

        FluidStack drained = existing.copy();
        // The amount is clamped to what is stored: asking for 500 from 300 returns 300.
        drained.amount = Math.min(maxDrain, existing.amount);
        if (doDrain) {
            existing.amount -= drained.amount;
            // Once emptied the key is removed, and the whole tag is cleared if nothing else is
            // left in it.
            if (existing.amount <= 0) {
                container.func_77978_p()
                    .func_82580_o("FluidStack");
                if (container.func_77978_p()
                    .func_82582_d()) container.func_77982_d(null);
            } else {
                container.func_77978_p()
                    .func_74782_a(
                        "FluidStack",
                        existing.writeToNBT(new NBTTagCompound()));
            }
        }
        return drained;
    }

}
