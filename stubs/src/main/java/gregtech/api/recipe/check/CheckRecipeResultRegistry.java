// Stand-in for GregTech 5's CheckRecipeResultRegistry: only what this mod calls.
package gregtech.api.recipe.check;

public class CheckRecipeResultRegistry {
}
