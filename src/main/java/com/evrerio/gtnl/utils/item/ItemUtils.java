package com.evrerio.gtnl.utils.item;

import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

import net.minecraft.item.ItemStack;

public class ItemUtils {

    /** The GT++ advanced integrated circuit set to the given number. */
    public static ItemStack getIntegratedCircuitPlus(int config) {
        return GregtechItemList.Circuit_T3RecipeSelector.getWithDamage(0, config);
    }
}
