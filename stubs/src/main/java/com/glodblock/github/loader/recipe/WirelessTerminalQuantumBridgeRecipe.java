// Stand-in for AE2 Fluid Crafting's WirelessTerminalQuantumBridgeRecipe: only what this mod calls.
package com.glodblock.github.loader.recipe;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class WirelessTerminalQuantumBridgeRecipe {

    private static final Item CARD = new Item().func_77655_b("infinityBoosterCard");

    public static ItemStack getQuantumBridgeCard() {
        return new ItemStack(CARD, 1);
    }
}
