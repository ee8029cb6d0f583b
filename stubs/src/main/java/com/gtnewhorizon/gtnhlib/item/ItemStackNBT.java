// Stand-in for GTNHLib's ItemStackNBT: only what this mod calls.
package com.gtnewhorizon.gtnhlib.item;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class ItemStackNBT {

    private final NBTTagCompound tag;

    private ItemStackNBT(NBTTagCompound tag) {
        this.tag = tag;
    }

    public static NBTTagCompound get(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        return tag;
    }

    public static ItemStackNBT of(ItemStack stack) {
        return new ItemStackNBT(get(stack));
    }

    public ItemStackNBT setString(String key, String value) {
        tag.func_74778_a(key, value);
        return this;
    }

    public static boolean getBoolean(ItemStack stack, String key) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag != null && tag.func_74767_n(key);
    }

    public static void setBoolean(ItemStack stack, String key, boolean value) {
        get(stack).func_74757_a(key, value);
    }

    public static String getString(ItemStack stack, String key) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? "" : tag.func_74779_i(key);
    }

    public static void setString(ItemStack stack, String key, String value) {
        get(stack).func_74778_a(key, value);
    }
}
