/*
 * Shows one info line for a steam weather recipe, whose text is chosen by the recipe's special
 * value.
 */
package com.evrerio.gtnl.common.gui.recipe.format;

import gregtech.nei.RecipeDisplayInfo;
import gregtech.nei.formatter.INEISpecialInfoFormatter;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public class SteamWeatherFormat implements INEISpecialInfoFormatter {

    @Override
    @NotNull
    public List<String> format(RecipeDisplayInfo recipeInfo) {
        List<String> specialInfo = new ObjectArrayList<>();
        specialInfo.add(
            StatCollector.func_74838_a("gtnl.nei.steam_weather.special_value." + recipeInfo.recipe.mSpecialValue));
        return specialInfo;
    }
}
