// Stand-in for NEI's GuiRecipe: only what this mod calls.
package codechicken.nei.recipe;

public class GuiRecipe {
}
