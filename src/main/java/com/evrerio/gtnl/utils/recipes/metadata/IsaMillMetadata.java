/*
 * Defines a single recipe metadata key that holds an integer tier. It draws one localized line in
 * the recipe display when that tier is 1 or 2.
 */
package com.evrerio.gtnl.utils.recipes.metadata;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.util.MethodsReturnNonnullByDefault;
import gregtech.nei.RecipeDisplayInfo;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class IsaMillMetadata extends RecipeMetadataKey<Integer> {

    public static final IsaMillMetadata INSTANCE = new IsaMillMetadata();

    private IsaMillMetadata() {
        super(Integer.class, "isamill_tier");
    }

    @Override
    public void drawInfo(RecipeDisplayInfo recipeInfo, @Nullable Object value) {
        // 1 is the fallback handed to cast. Tier 1 uses message suffix 0 and tier 2 uses suffix 1.
        int r = cast(value, 1);
        // There is no default branch, so a tier of 0, 3 or any other value draws nothing.
        switch (r) {
            case 1 -> recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.isa_mill.0"));
            case 2 -> recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.isa_mill.1"));
        }
    }
}
