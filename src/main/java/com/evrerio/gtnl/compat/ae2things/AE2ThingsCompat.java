package com.evrerio.gtnl.compat.ae2things;

import com.gtnllib.mod.ModList;

import net.minecraft.item.ItemStack;

public class AE2ThingsCompat {

    /**
     * {@code true} when AE2 Things is loaded and the stack carries the {@code tc_crafting} tag.
     */
    public static boolean isInfusionPattern(ItemStack stack) {
        if (!ModList.AE2Thing.isModLoaded()) {
            return false;
        }
        // Stacks without NBT never match. The stack itself must not be null.
        return stack.field_77990_d != null && stack.field_77990_d.func_74764_b("tc_crafting");
    }
}
