/*
 * Registers two steam manufacturer recipes, and registers none when Storage Drawers is not loaded.
 * The first turns one vanilla block and one basic drawer, found by ore dictionary name, into three
 * upgrade templates. The second uses one of those templates, another basic drawer and two Breel
 * gears to make a drawer controller, so the output of the first recipe feeds the second.
 */
package com.evrerio.gtnl.compat.storagedrawers;

import com.evrerio.gtnl.common.material.GTNLMaterials;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;
import com.evrerio.gtnl.utils.enums.ModsItemlist;
import com.evrerio.gtnl.utils.recipes.RecipeBuilder;

import gregtech.api.enums.Mods;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.util.GTOreDictUnificator;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public class StorageDrawersRecipes {

    public static void steamManufacturer() {
        // This guard runs before any builder call, so no drawer item or template is looked up
        // while the mod is absent.
        if (!Mods.StorageDrawers.isModLoaded()) return;

        // At LV power this runs 200 ticks and yields 3 templates, so each template costs roughly a
        // third of a drawer plus the block.
        RecipeBuilder.builder()
            .itemInputs(new ItemStack(Blocks.field_150331_J, 1), GTOreDictUnificator.get("drawerBasic", 1L))
            .itemOutputs(ModsItemlist.StorageDrawersUpgradeTemplate.get(3))
            .duration(200)
            .eut(TierEU.RECIPE_LV)
            .addTo(GTNLRecipeMaps.SteamManufacturerRecipes);

        // This recipe takes half the time of the template recipe and consumes a template, a drawer
        // and a pair of gears.
        RecipeBuilder.builder()
            .itemInputs(
                ModsItemlist.StorageDrawersUpgradeTemplate.get(1),
                GTOreDictUnificator.get("drawerBasic", 1L),
                GTNLMaterials.Breel.get(OrePrefixes.gearGt, 2))
            .itemOutputs(ModsItemlist.StorageDrawersController.get(1))
            .duration(100)
            .eut(TierEU.RECIPE_LV)
            .addTo(GTNLRecipeMaps.SteamManufacturerRecipes);
    }
}
