// Stand-in for GregTech 5's RecipeDisplayInfo: only what this mod calls.
package gregtech.nei;

import java.util.ArrayList;
import java.util.List;

import gregtech.api.util.GTRecipe;

public class RecipeDisplayInfo {

    public final GTRecipe recipe;
    private final List<String> lines = new ArrayList<>();

    public RecipeDisplayInfo(GTRecipe recipe) {
        this.recipe = recipe;
    }

    public void drawText(String text) {
        lines.add(text);
    }
}
