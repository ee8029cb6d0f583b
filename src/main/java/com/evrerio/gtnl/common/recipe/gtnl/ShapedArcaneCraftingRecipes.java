/*
 * Declares one GregTech recipe metadata key, arcane_vis, so a recipe can carry an AspectList; the
 * class holds nothing else.
 */
package com.evrerio.gtnl.common.recipe.gtnl;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.SimpleRecipeMetadataKey;

import thaumcraft.api.aspects.AspectList;

public class ShapedArcaneCraftingRecipes {

    /** The vis an arcane recipe costs. */
    public static final RecipeMetadataKey<AspectList> ARCANE_VIS = SimpleRecipeMetadataKey
        .create(AspectList.class, "arcane_vis");
}
