// Stand-in for ModularUI 2's RecipeViewerGhostIngredientSlot: only what this mod calls.
package com.cleanroommc.modularui.integration.recipeviewer;

public interface RecipeViewerGhostIngredientSlot<I> {

    boolean handleDragAndDrop(I ingredient, int button);
}
