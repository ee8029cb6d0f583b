/*
 * Defines a single recipe metadata key whose value is an int-long pair. It draws a localized line
 * in the recipe display chosen only by the pair's int half.
 */
package com.evrerio.gtnl.utils.recipes.metadata;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.util.MethodsReturnNonnullByDefault;
import gregtech.nei.RecipeDisplayInfo;

import it.unimi.dsi.fastutil.ints.IntLongPair;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class NaquadahReactorMetadata extends RecipeMetadataKey<IntLongPair> {

    public static final NaquadahReactorMetadata INSTANCE = new NaquadahReactorMetadata();
    /**
     * This pair of zeros is the fallback passed to cast. Its left value 0 matches neither drawn
     * case.
     */
    public static final IntLongPair NONE = IntLongPair.of(0, 0);

    private NaquadahReactorMetadata() {
        super(IntLongPair.class, "naquadah_reactor_data");
    }

    @Override
    public void drawInfo(RecipeDisplayInfo recipeInfo, @Nullable Object value) {
        // The long half is never read in this class. A left value of 1 uses message suffix 0, 2
        // uses suffix 1, and anything else draws nothing.
        int r = cast(value, NONE).leftInt();
        if (r == 1) recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.naquadah_reactor.0"));
        else if (r == 2) recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.naquadah_reactor.1"));
    }
}
