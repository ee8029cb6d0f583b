/*
 * Terminal hooks: every stack is storable by default; opening from a slot reports false.
 */
package com.evrerio.gtnl.api;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public interface IYogTerminal {

    default boolean canStoreInYog(ItemStack stack) {
        return true;
    }

    default boolean openFromSlot(ItemStack stack, EntityPlayer player, int slot) {
        return false;
    }
}
