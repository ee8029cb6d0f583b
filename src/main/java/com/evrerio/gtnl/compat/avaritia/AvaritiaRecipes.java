/*
 * Adds Avaritia items to the Thaumcraft recipe tool sets only when Avaritia is loaded, keeping
 * Avaritia classes inside an @Optional.Method helper.
 */
package com.evrerio.gtnl.compat.avaritia;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;
import com.evrerio.gtnl.common.recipe.thaumcraft.TCRecipeTools;

import cpw.mods.fml.common.Optional;

import fox.spiteful.avaritia.items.LudicrousItems;

import gregtech.api.enums.Mods;

import net.minecraft.item.ItemStack;

public class AvaritiaRecipes {

    public static void thaumcraftExclusions() {
        if (!Mods.Avaritia.isModLoaded()) return;
        thaumcraftExclusionsRecipes();
    }

    @Optional.Method(modid = "Avaritia")
    private static void thaumcraftExclusionsRecipes() {
        // The big pearl goes into both the unconsumed set and the primordial pearl return
        // exclusions, while the armok orb is only marked unconsumed.
        ItemId bigPearl = ItemId.create(new ItemStack(LudicrousItems.bigPearl));
        TCRecipeTools.UNCONSUMED_ITEMS.add(bigPearl);
        TCRecipeTools.PRIMORDIAL_PEARL_RETURN_EXCLUSIONS.add(bigPearl);
        TCRecipeTools.UNCONSUMED_ITEMS.add(ItemId.create(new ItemStack(LudicrousItems.armok_orb)));
    }
}
