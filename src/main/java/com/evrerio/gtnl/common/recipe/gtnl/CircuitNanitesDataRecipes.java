package com.evrerio.gtnl.common.recipe.gtnl;

/**
 * Circuit nanite data recipes, which depend on the world seed.
 */
public class CircuitNanitesDataRecipes {

    /** Rebuilds the recipes for the given world seed. */
    public static void loadForWorld(long worldSeed) {}
}
