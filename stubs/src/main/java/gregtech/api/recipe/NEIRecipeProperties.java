// Stand-in for GregTech 5's NEIRecipeProperties: only what this mod calls.
package gregtech.api.recipe;

import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.nei.formatter.INEISpecialInfoFormatter;

public final class NEIRecipeProperties {

    public final Size recipeBackgroundSize;
    public final INEISpecialInfoFormatter neiSpecialInfoFormatter;

    NEIRecipeProperties(Size recipeBackgroundSize, INEISpecialInfoFormatter neiSpecialInfoFormatter) {
        this.recipeBackgroundSize = recipeBackgroundSize;
        this.neiSpecialInfoFormatter = neiSpecialInfoFormatter;
    }

    public static NEIRecipePropertiesBuilder builder() {
        return new NEIRecipePropertiesBuilder();
    }
}
