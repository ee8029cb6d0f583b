// Stand-in for GregTech 5's RecipeMetadataKey: only what this mod calls.
package gregtech.api.recipe;

public class RecipeMetadataKey {
}
