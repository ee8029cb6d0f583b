// Stand-in for GTNHLib's ItemId: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util.data;

import java.util.Objects;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class ItemId {

    private final Item item;
    private final int meta;
    private final NBTTagCompound nbt;

    private ItemId(Item item, int meta, NBTTagCompound nbt) {
        this.item = item;
        this.meta = meta;
        this.nbt = nbt;
    }

    public static ItemId create(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return new ItemId(stack.func_77973_b(), stack.func_77960_j(), tag == null ? null : (NBTTagCompound) tag.func_74737_b());
    }

    public static ItemId createNoCopy(ItemStack stack) {
        return new ItemId(stack.func_77973_b(), stack.func_77960_j(), stack.func_77978_p());
    }

    public static ItemId createWithoutNBT(ItemStack stack) {
        return new ItemId(stack.func_77973_b(), stack.func_77960_j(), null);
    }

    public static ItemId create(NBTTagCompound tag) {
        ItemStack stack = ItemStack.func_77949_a(tag);
        return stack == null ? new ItemId(null, 0, null) : create(stack);
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack() {
        ItemStack stack = new ItemStack(item, 1, meta);
        if (nbt != null) stack.func_77982_d((NBTTagCompound) nbt.func_74737_b());
        return stack;
    }

    public NBTTagCompound write(NBTTagCompound tag) {
        return toStack().func_77955_b(tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemId other && other.item == item && other.meta == meta && Objects.equals(other.nbt, nbt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(item), meta, nbt);
    }
}
