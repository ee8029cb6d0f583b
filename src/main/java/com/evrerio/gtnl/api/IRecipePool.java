package com.evrerio.gtnl.api;

/**
 * A group of recipes that is added to its recipe maps in one call.
 */
public interface IRecipePool {

    void loadRecipes();
}
