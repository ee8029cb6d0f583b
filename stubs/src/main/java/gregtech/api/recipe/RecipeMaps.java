// Stand-in for GregTech 5's RecipeMaps: only the maps of the machines stood in for.
package gregtech.api.recipe;

public final class RecipeMaps {

    public static final RecipeMap<RecipeMapBackend> purificationClarifierRecipes = RecipeMapBuilder
        .of("gt.recipe.purificationplantclarifier")
        .maxIO(0, 0, 1, 1)
        .build();

    private RecipeMaps() {}
}
