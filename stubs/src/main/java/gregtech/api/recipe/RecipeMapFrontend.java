// Stand-in for GregTech 5's RecipeMapFrontend: only what this mod calls.
package gregtech.api.recipe;

public class RecipeMapFrontend {
}
