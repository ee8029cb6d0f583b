// Stand-in for CropsNH's CropsNHUtils: only what this mod calls.
package com.gtnewhorizon.cropsnh.utility;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public final class CropsNHUtils {

    private CropsNHUtils() {}

    public static Block getBlockFromItem(ItemStack stack) {
        return stack == null || stack.func_77973_b() == null ? null : Block.func_149634_a(stack.func_77973_b());
    }

    public static int getItemMeta(ItemStack stack) {
        return stack == null ? 0 : stack.func_77960_j();
    }
}
