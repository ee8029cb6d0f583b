// Stand-in for GregTech 5's RecipeMap: only what this mod calls.
package gregtech.api.recipe;

public class RecipeMap {
}
