// Stand-in for AE2's AEItemStack: an item definition with long counts.
package appeng.util.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStackType;

public final class AEItemStack extends AEStack<IAEItemStack> implements IAEItemStack {

    private final ItemStack definition;

    private AEItemStack(ItemStack definition) {
        this.definition = definition;
    }

    public static AEItemStack create(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return null;
        ItemStack definition = stack.func_77946_l();
        definition.field_77994_a = 1;
        AEItemStack result = new AEItemStack(definition);
        result.stackSize = stack.field_77994_a;
        return result;
    }

    public static IAEItemStack loadItemStackFromNBT(NBTTagCompound tag) {
        if (tag == null) return null;
        ItemStack stack = ItemStack.func_77949_a(tag);
        AEItemStack result = create(stack);
        if (result != null) result.readCounts(tag);
        return result;
    }

    @Override
    public IAEItemStack copy() {
        AEItemStack copy = new AEItemStack(definition.func_77946_l());
        copy.copyCounts(this);
        return copy;
    }

    @Override
    public IAEStackType<IAEItemStack> getStackType() {
        return AEItemStackType.ITEM_STACK_TYPE;
    }

    @Override
    public ItemStack getItemStack() {
        ItemStack stack = definition.func_77946_l();
        stack.field_77994_a = (int) Math.min(Integer.MAX_VALUE, Math.max(0, stackSize));
        return stack;
    }

    @Override
    public ItemStack getItemStackForNEI() {
        return definition.func_77946_l();
    }

    @Override
    public Item getItem() {
        return definition.func_77973_b();
    }

    @Override
    public int getItemDamage() {
        return definition.func_77960_j();
    }

    @Override
    public NBTTagCompound getTagCompound() {
        return definition.func_77978_p();
    }

    @Override
    public String getDisplayName() {
        return definition.func_82833_r();
    }

    @Override
    public String getUnlocalizedName() {
        return definition.func_77977_a();
    }

    @Override
    protected void writeDefinition(NBTTagCompound tag) {
        definition.func_77955_b(tag);
    }

    @Override
    public boolean isSameType(Object other) {
        if (other instanceof AEItemStack stack) return sameDefinition(stack.definition);
        if (other instanceof ItemStack stack) return sameDefinition(stack);
        return false;
    }

    @Override
    public boolean isSameType(ItemStack other) {
        return other != null && sameDefinition(other);
    }

    private boolean sameDefinition(ItemStack other) {
        return definition.func_77973_b() == other.func_77973_b()
            && definition.func_77960_j() == other.func_77960_j()
            && ItemStack.func_77970_a(definition, other);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof AEItemStack && isSameType(obj);
    }

    @Override
    public int hashCode() {
        NBTTagCompound tag = definition.func_77978_p();
        return (System.identityHashCode(definition.func_77973_b()) * 31 + definition.func_77960_j()) * 31
            + (tag == null ? 0 : tag.hashCode());
    }
}
