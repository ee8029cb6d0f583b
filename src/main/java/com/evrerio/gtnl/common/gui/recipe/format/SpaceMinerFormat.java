/*
 * Adds one localized line to a recipe's NEI display, formatting the recipe's special value into
 * the translated template.
 */
package com.evrerio.gtnl.common.gui.recipe.format;

import gregtech.nei.RecipeDisplayInfo;
import gregtech.nei.formatter.INEISpecialInfoFormatter;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public class SpaceMinerFormat implements INEISpecialInfoFormatter {

    @Override
    @NotNull
    public List<String> format(RecipeDisplayInfo recipeInfo) {
        // The list always ends up holding exactly one line.
        List<String> specialInfo = new ObjectArrayList<>();
        // The special value is the motor tier the space elevator needs for this recipe.
        specialInfo.add(
            String.format(
                StatCollector.func_74838_a("gtnl.nei.space_miner.special_value"),
                recipeInfo.recipe.mSpecialValue));
        return specialInfo;
    }
}
