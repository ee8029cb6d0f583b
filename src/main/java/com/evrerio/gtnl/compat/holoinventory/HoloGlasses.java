/*
 * Answers whether an item stack is HoloInventory glasses and whether those glasses want holograms
 * drawn, giving false when the mod is absent. Each public check tests the loaded flag first, so
 * short-circuiting keeps the optional-only private helpers, which touch the mod's interface, from
 * running without it.
 */
package com.evrerio.gtnl.compat.holoinventory;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.dries007.holoInventory.api.IHoloGlasses;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class HoloGlasses {

    public static boolean isGlasses(ItemStack stack) {
        return Mods.HoloInventory.isModLoaded() && glasses(stack);
    }

    public static boolean shouldRender(ItemStack held) {
        return Mods.HoloInventory.isModLoaded() && renders(held);
    }

    @Optional.Method(modid = "holoinventory")
    private static boolean glasses(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof IHoloGlasses;
    }

    @Optional.Method(modid = "holoinventory")
    private static boolean renders(ItemStack held) {
        // A null stack or a non-glasses item both fall through to false.
        if (held != null) {
            Item item = held.func_77973_b();
            if (item instanceof IHoloGlasses) {
                IHoloGlasses glasses = (IHoloGlasses) item;
                return glasses.shouldRender(held);
            }
        }
        return false;
    }
}
