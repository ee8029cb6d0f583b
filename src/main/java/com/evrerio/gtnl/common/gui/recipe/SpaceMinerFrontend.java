/*
 * Recipe page for the space miner that uses the default slot layout and only changes how the
 * recipe's special info is written.
 */
package com.evrerio.gtnl.common.gui.recipe;

import com.evrerio.gtnl.common.gui.recipe.format.SpaceMinerFormat;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.MethodsReturnNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class SpaceMinerFrontend extends GTNLRecipeFrontend {

    public SpaceMinerFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
                              NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // The formatter is set on the builder before it is handed to the parent constructor.
        super(uiPropertiesBuilder, neiPropertiesBuilder
            .neiSpecialInfoFormatter(new SpaceMinerFormat()));
    }
}
