// Stand-in for NEI's IRecipeHandler: only what this mod calls.
package codechicken.nei.recipe;

public class IRecipeHandler {
}
