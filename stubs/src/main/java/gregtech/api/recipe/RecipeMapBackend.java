// Stand-in for GregTech 5's RecipeMapBackend: only what this mod calls.
package gregtech.api.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gregtech.api.util.GTRecipe;

public class RecipeMapBackend {

    private final List<GTRecipe> recipes = new ArrayList<>();

    public GTRecipe add(GTRecipe recipe) {
        recipes.add(recipe);
        return recipe;
    }

    public List<GTRecipe> getAllRecipes() {
        return Collections.unmodifiableList(recipes);
    }
}
