// Stand-in for GregTech 5's SimpleCheckRecipeResult: only what this mod calls.
package gregtech.api.recipe.check;

public class SimpleCheckRecipeResult {
}
