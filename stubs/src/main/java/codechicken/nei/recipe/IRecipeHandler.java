// Stand-in for NEI's IRecipeHandler: only what this mod calls.
package codechicken.nei.recipe;

import java.util.List;

import codechicken.nei.PositionedStack;

public interface IRecipeHandler {

    List<PositionedStack> getIngredientStacks(int recipe);
}
