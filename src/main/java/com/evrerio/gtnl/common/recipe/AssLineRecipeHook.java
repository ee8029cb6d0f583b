package com.evrerio.gtnl.common.recipe;

/**
 * Shortens assembly line recipes when RecipeConfig.enableAssemblingLineRecipesTimeChange is on.
 */
public class AssLineRecipeHook {

    /** The duration is divided by this, e.g. 6000 ticks become 600. */
    public static final int DURATION_DIVISOR = 10;

    /**
     * Never below one tick, so a recipe of 5 ticks keeps 1.
     */
    public static int shortenedDuration(int duration) {
        return Math.max(1, duration / DURATION_DIVISOR);
    }
}
