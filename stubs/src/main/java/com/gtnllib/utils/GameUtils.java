// Stand-in for the gtnllib library's GameUtils: only what this mod calls.
package com.gtnllib.utils;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public final class GameUtils {

    private GameUtils() {}

    public static void placeItemBackInInventory(EntityPlayer player, ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) return;
        if (!player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
    }
}
