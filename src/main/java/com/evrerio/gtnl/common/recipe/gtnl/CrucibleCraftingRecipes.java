/*
 * Declares one GregTech recipe metadata key, crucible_aspects, so a recipe can carry an
 * AspectList; the class holds nothing else.
 */
package com.evrerio.gtnl.common.recipe.gtnl;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.SimpleRecipeMetadataKey;

import thaumcraft.api.aspects.AspectList;

public class CrucibleCraftingRecipes {

    /** The essentia a crucible recipe costs. */
    public static final RecipeMetadataKey<AspectList> CRUCIBLE_ASPECTS = SimpleRecipeMetadataKey
        .create(AspectList.class, "crucible_aspects");
}
