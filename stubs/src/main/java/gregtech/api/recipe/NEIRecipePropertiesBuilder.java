// Stand-in for GregTech 5's NEIRecipePropertiesBuilder: only what this mod calls.
package gregtech.api.recipe;

import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.nei.formatter.INEISpecialInfoFormatter;

public final class NEIRecipePropertiesBuilder {

    private Size recipeBackgroundSize = new Size(170, 82);
    private INEISpecialInfoFormatter neiSpecialInfoFormatter;

    NEIRecipePropertiesBuilder() {}

    public NEIRecipePropertiesBuilder recipeBackgroundSize(Size size) {
        recipeBackgroundSize = size;
        return this;
    }

    public NEIRecipePropertiesBuilder neiSpecialInfoFormatter(INEISpecialInfoFormatter formatter) {
        neiSpecialInfoFormatter = formatter;
        return this;
    }

    public NEIRecipeProperties build() {
        return new NEIRecipeProperties(recipeBackgroundSize, neiSpecialInfoFormatter);
    }
}
