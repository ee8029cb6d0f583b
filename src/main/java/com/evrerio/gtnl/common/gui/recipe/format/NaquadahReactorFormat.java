/*
 * Writes the naquadah reactor recipe's special info as one line: the text for a fixed key, the
 * formatted EU/t value read from the recipe's metadata, then the unit.
 */
package com.evrerio.gtnl.common.gui.recipe.format;

import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.evrerio.gtnl.utils.recipes.metadata.NaquadahReactorMetadata;

import gregtech.nei.RecipeDisplayInfo;
import gregtech.nei.formatter.INEISpecialInfoFormatter;

import it.unimi.dsi.fastutil.ints.IntLongPair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public class NaquadahReactorFormat implements INEISpecialInfoFormatter {

    @Override
    @NotNull
    public List<String> format(RecipeDisplayInfo recipeInfo) {
        List<String> msgs = new ObjectArrayList<>();
        // Reads the metadata with the NONE default and shows only the long half of the pair. The
        // line is added for every recipe.
        msgs.add(
            StatCollector.func_74838_a("gtnl.nei.naquadah_reactor.special_value") + NumberFormatUtil
                .formatNumber(((IntLongPair) recipeInfo.recipe.getMetadataOrDefault(NaquadahReactorMetadata.INSTANCE, NaquadahReactorMetadata.NONE))
                    .rightLong()) + " EU/t");
        return msgs;
    }
}
