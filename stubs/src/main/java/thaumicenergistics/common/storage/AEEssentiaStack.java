// Stand-in for Thaumic Energistics' AEEssentiaStack: only what this mod calls.
package thaumicenergistics.common.storage;

import appeng.api.storage.data.IAEStackType;
import appeng.util.item.AEStack;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import thaumcraft.api.aspects.Aspect;

public class AEEssentiaStack extends AEStack<AEEssentiaStack> {

    private final Aspect aspect;

    public AEEssentiaStack(Aspect aspect, long amount) {
        this.aspect = aspect;
        this.stackSize = amount;
    }

    public Aspect getAspect() {
        return this.aspect;
    }

    @Override
    public AEEssentiaStack copy() {
        AEEssentiaStack copy = new AEEssentiaStack(this.aspect, this.stackSize);
        copy.copyCounts(this);
        return copy;
    }

    @Override
    public IAEStackType<AEEssentiaStack> getStackType() {
        return AEEssentiaStackType.ESSENTIA_STACK_TYPE;
    }

    @Override
    public boolean isSameType(Object other) {
        return other instanceof AEEssentiaStack stack && stack.aspect == this.aspect;
    }

    @Override
    public ItemStack getItemStackForNEI() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return this.aspect == null ? "" : this.aspect.getName();
    }

    @Override
    public String getUnlocalizedName() {
        return this.aspect == null ? "" : this.aspect.getTag();
    }

    @Override
    protected void writeDefinition(NBTTagCompound tag) {
        tag.func_74778_a("Aspect", this.aspect == null ? "" : this.aspect.getTag());
    }

    static AEEssentiaStack load(NBTTagCompound tag) {
        Aspect aspect = Aspect.getAspect(tag.func_74779_i("Aspect"));
        if (aspect == null) {
            return null;
        }
        AEEssentiaStack stack = new AEEssentiaStack(aspect, 0);
        stack.readCounts(tag);
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return this.isSameType(other);
    }

    @Override
    public int hashCode() {
        return this.aspect == null ? 0 : this.aspect.hashCode();
    }
}
