// Stand-in for GregTech 5's INEISpecialInfoFormatter: only what this mod calls.
package gregtech.nei.formatter;

import java.util.List;

import gregtech.nei.RecipeDisplayInfo;

@FunctionalInterface
public interface INEISpecialInfoFormatter {

    List<String> format(RecipeDisplayInfo recipeInfo);
}
