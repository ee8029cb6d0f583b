// Stand-in for GregTech 5's RecipeMap: only what this mod calls.
package gregtech.api.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeBuilder;

public final class RecipeMap<B extends RecipeMapBackend> implements IRecipeMap {

    /** Every recipe map by name, in the order they were made; NEI builds its pages from it. */
    public static final Map<String, RecipeMap<?>> ALL_RECIPE_MAPS = new LinkedHashMap<>();

    public final String unlocalizedName;
    private final B backend;
    private final RecipeMapFrontend frontend;

    RecipeMap(String unlocalizedName, B backend, RecipeMapFrontend frontend) {
        this.unlocalizedName = unlocalizedName;
        this.backend = backend;
        this.frontend = frontend;
        ALL_RECIPE_MAPS.put(unlocalizedName, this);
    }

    public GTRecipe add(GTRecipe recipe) {
        return backend.add(recipe);
    }

    public Collection<GTRecipe> getAllRecipes() {
        return backend.getAllRecipes();
    }

    @Override
    public Collection<GTRecipe> doAdd(GTRecipeBuilder builder) {
        List<GTRecipe> added = new ArrayList<>();
        builder.build().ifPresent(recipe -> added.add(add(recipe)));
        return added;
    }
}
