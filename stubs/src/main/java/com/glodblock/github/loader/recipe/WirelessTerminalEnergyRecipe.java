// Stand-in for AE2 Fluid Crafting's WirelessTerminalEnergyRecipe: only what this mod calls.
package com.glodblock.github.loader.recipe;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class WirelessTerminalEnergyRecipe {

    private static final Item CARD = new Item().func_77655_b("infinityEnergyCard");

    public static ItemStack getEnergyCard() {
        return new ItemStack(CARD, 1);
    }
}
