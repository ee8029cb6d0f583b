package com.evrerio.gtnl.common.equipment;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Helpers for a named child compound inside a stack's NBT.
 */
public class EquipmentTag {

    /** The child compound for a read-path tolerant of stacks with no NBT at all. */
    public static NBTTagCompound child(ItemStack stack, String key) {
        NBTTagCompound tag = stack == null ? null : stack.func_77978_p();
        // Type 10 is the compound tag. A missing key or a key of another type yields a detached
        // empty compound, so writes to it are not saved.
        return tag != null && tag.func_150297_b(key, 10) ? tag.func_74775_l(key) : new NBTTagCompound();
    }

    /** The child compound for writing, created on demand. */
    public static NBTTagCompound childForWrite(ItemStack stack, String key) {
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());

        NBTTagCompound tag = stack.func_77978_p();
        // An existing non-compound value under this key is replaced.
        if (!tag.func_150297_b(key, 10)) tag.func_74782_a(key, new NBTTagCompound());

        return tag.func_74775_l(key);
    }

}
