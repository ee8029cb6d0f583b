/*
 * Writes the blood-soul recipe's special value as one line of viewer info, using the text
 * StatCollector returns for a fixed key as the format pattern.
 */
package com.evrerio.gtnl.common.gui.recipe.format;

import gregtech.nei.RecipeDisplayInfo;
import gregtech.nei.formatter.INEISpecialInfoFormatter;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public class BloodSoulFormat implements INEISpecialInfoFormatter {

    @Override
    @NotNull
    public List<String> format(RecipeDisplayInfo recipeInfo) {
        List<String> specialInfo = new ObjectArrayList<>();
        // Only a positive special value gives a line. A value of zero or below returns an empty
        // list.
        if (recipeInfo.recipe.mSpecialValue > 0) {
            specialInfo.add(
                String.format(
                    StatCollector.func_74838_a("gtnl.nei.blood_soul_sacrificial_array.special_value"),
                    recipeInfo.recipe.mSpecialValue));
        }
        return specialInfo;
    }
}
