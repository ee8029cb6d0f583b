// Stand-in for Forge 1.7.10's ItemFluidContainer: only what this mod calls.
package net.minecraftforge.fluids;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Keeps its fluid in the stack's "Fluid" tag, up to {@link #capacity}. */
public class ItemFluidContainer extends Item implements IFluidContainerItem {

    protected int capacity;

    /** As in Forge 1.7.10 the argument is a legacy item id and the capacity starts at 0. */
    public ItemFluidContainer(int itemID) {
        super();
    }

    @Override
    public FluidStack getFluid(ItemStack container) {
        NBTTagCompound tag = container.field_77990_d;
        if (tag == null || !tag.func_74764_b("Fluid")) return null;
        return FluidStack.loadFluidStackFromNBT(tag.func_74775_l("Fluid"));
    }

    @Override
    public int getCapacity(ItemStack container) {
        return capacity;
    }

    @Override
    public int fill(ItemStack container, FluidStack resource, boolean doFill) {
        if (resource == null) return 0;
        FluidStack stack = getFluid(container);
        if (!doFill) {
            if (stack == null) return Math.min(capacity, resource.amount);
            if (!stack.isFluidEqual(resource)) return 0;
            return Math.min(capacity - stack.amount, resource.amount);
        }
        if (container.field_77990_d == null) container.field_77990_d = new NBTTagCompound();
        // A "Fluid" tag that names no registered fluid reads as empty here and is overwritten by
        // the resource; Forge 1.7.10 checks only that the tag exists and then calls isFluidEqual
        // on the null stack.
        if (stack == null) {
            NBTTagCompound fluidTag = resource.writeToNBT(new NBTTagCompound());
            int filled = Math.min(capacity, resource.amount);
            fluidTag.func_74768_a("Amount", filled);
            container.field_77990_d.func_74782_a("Fluid", fluidTag);
            return filled;
        }
        if (!stack.isFluidEqual(resource)) return 0;
        int filled = Math.max(0, Math.min(capacity - stack.amount, resource.amount));
        stack.amount += filled;
        container.field_77990_d.func_74782_a("Fluid", stack.writeToNBT(new NBTTagCompound()));
        return filled;
    }

    @Override
    public FluidStack drain(ItemStack container, int maxDrain, boolean doDrain) {
        FluidStack stack = getFluid(container);
        if (stack == null) return null;
        int current = stack.amount;
        stack.amount = Math.min(current, maxDrain);
        if (doDrain) {
            if (current == stack.amount) {
                container.field_77990_d.func_82580_o("Fluid");
                if (container.field_77990_d.func_82582_d()) container.field_77990_d = null;
            } else {
                NBTTagCompound fluidTag = container.field_77990_d.func_74775_l("Fluid");
                fluidTag.func_74768_a("Amount", current - stack.amount);
                container.field_77990_d.func_74782_a("Fluid", fluidTag);
            }
        }
        return stack;
    }
}
