/*
 * Writes the rocket assembler recipe's special value as one info line, using the text for a fixed
 * key as the format pattern.
 */
package com.evrerio.gtnl.common.gui.recipe.format;

import gregtech.nei.RecipeDisplayInfo;
import gregtech.nei.formatter.INEISpecialInfoFormatter;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public class RocketAssemblerFormat implements INEISpecialInfoFormatter {

    @Override
    @NotNull
    public List<String> format(RecipeDisplayInfo recipeInfo) {
        List<String> specialInfo = new ObjectArrayList<>();
        // The threshold is above 1, so special values of 0 and 1 produce no line.
        if (recipeInfo.recipe.mSpecialValue > 1) {
            specialInfo.add(
                String.format(
                    StatCollector.func_74838_a("gtnl.nei.rocket_assembler.special_value"),
                    recipeInfo.recipe.mSpecialValue));
        }
        return specialInfo;
    }
}
