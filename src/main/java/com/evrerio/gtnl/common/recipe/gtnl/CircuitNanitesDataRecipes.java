package com.evrerio.gtnl.common.recipe.gtnl;

/**
 * Circuit nanite data recipes, which depend on the world seed.
 */
public class CircuitNanitesDataRecipes {

    /** Rebuilds the recipes for the given world seed; the first commit has no nanite recipe data to build from. */
    public static void loadForWorld(long worldSeed) {}
}
