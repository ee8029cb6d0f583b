// Stand-in for GregTech 5's NEIRecipePropertiesBuilder: only what this mod calls.
package gregtech.api.recipe;

public class NEIRecipePropertiesBuilder {
}
