/*
 * Static entry points that forward each call to the Yog helpers. They check whether a stack is a
 * storable terminal, list the terminals a player carries, find a terminal's slot and return the
 * terminal currently opened. Each method adds no logic of its own beyond delegation.
 */
package com.evrerio.gtnl.api;

import com.evrerio.gtnl.common.yogsothoth.YogTerminals;
import com.evrerio.gtnl.common.yogsothoth.YogToken;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class YogSothothApi {

    public static boolean isTerminal(ItemStack stack) {
        return YogToken.isStorable(stack);
    }

    public static List<ItemStack> storedTerminals(EntityPlayer player) {
        return YogTerminals.carried(player);
    }

    public static int slotOf(EntityPlayer player, ItemStack terminal) {
        return YogTerminals.slotOf(player, terminal);
    }

    public static ItemStack openedTerminal(EntityPlayer player) {
        return YogTerminals.opened(player);
    }
}
