/*
 * Declares one GregTech recipe metadata key, infusion_aspects, so a recipe can carry an
 * AspectList; the class holds nothing else.
 */
package com.evrerio.gtnl.common.recipe.gtnl;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.SimpleRecipeMetadataKey;

import thaumcraft.api.aspects.AspectList;

public class InfusionCraftingRecipes {

    /** The essentia an infusion recipe costs. */
    public static final RecipeMetadataKey<AspectList> INFUSION_ASPECTS = SimpleRecipeMetadataKey
        .create(AspectList.class, "infusion_aspects");
}
