// Stand-in for AE2's AEFluidStack: a fluid definition with long counts.
package appeng.util.item;

import java.io.IOException;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEStackType;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;

public final class AEFluidStack extends AEStack<IAEFluidStack> implements IAEFluidStack {

    private final FluidStack definition;

    private AEFluidStack(FluidStack definition) {
        this.definition = definition;
    }

    public static AEFluidStack create(FluidStack stack) {
        if (stack == null || stack.getFluid() == null) return null;
        FluidStack definition = stack.copy();
        definition.amount = 1;
        AEFluidStack result = new AEFluidStack(definition);
        result.stackSize = stack.amount;
        return result;
    }

    public static IAEFluidStack loadFluidStackFromNBT(NBTTagCompound tag) {
        if (tag == null) return null;
        AEFluidStack result = create(FluidStack.loadFluidStackFromNBT(tag));
        if (result != null) result.readCounts(tag);
        return result;
    }

    public static IAEFluidStack loadFluidStackFromPacket(ByteBuf data) throws IOException {
        return loadFluidStackFromNBT(ByteBufUtils.readTag(data));
    }

    @Override
    public IAEFluidStack copy() {
        AEFluidStack copy = new AEFluidStack(definition.copy());
        copy.copyCounts(this);
        return copy;
    }

    @Override
    public IAEStackType<IAEFluidStack> getStackType() {
        return AEFluidStackType.FLUID_STACK_TYPE;
    }

    @Override
    public FluidStack getFluidStack() {
        FluidStack stack = definition.copy();
        stack.amount = (int) Math.min(Integer.MAX_VALUE, Math.max(0, stackSize));
        return stack;
    }

    @Override
    public Fluid getFluid() {
        return definition.getFluid();
    }

    @Override
    public ItemStack getItemStackForNEI() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return definition.getLocalizedName();
    }

    @Override
    public String getUnlocalizedName() {
        return definition.getUnlocalizedName();
    }

    @Override
    protected void writeDefinition(NBTTagCompound tag) {
        definition.writeToNBT(tag);
    }

    @Override
    public boolean isSameType(Object other) {
        if (other instanceof AEFluidStack stack) return definition.isFluidEqual(stack.definition);
        if (other instanceof FluidStack stack) return definition.isFluidEqual(stack);
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof AEFluidStack && isSameType(obj);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(definition.getFluid()) * 31
            + (definition.tag == null ? 0 : definition.tag.hashCode());
    }
}
