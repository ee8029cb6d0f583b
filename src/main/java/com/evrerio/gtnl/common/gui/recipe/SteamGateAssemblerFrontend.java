/*
 * Fixed recipe page for the steam gate assembler. It has a 9x9 input grid, and the progress bar,
 * logo and single output share one row below that grid. The background size, progress bar position
 * and logo are all set in the constructor.
 */
package com.evrerio.gtnl.common.gui.recipe;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.MethodsReturnNonnullByDefault;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class SteamGateAssemblerFrontend extends GTNLRecipeFrontend {

    public SteamGateAssemblerFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
                                      NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        super(
            uiPropertiesBuilder.progressBarPos(position(124, 175)),
            neiPropertiesBuilder.recipeBackgroundSize(size(170, 196)),
            Logo.STEAM);
    }

    @Override
    protected Slot logoSlot() {
        // Places the logo on the same row as the progress bar (y 175), to the left of the bar's x
        // of 124.
        return new Slot(97, 175);
    }

    @Override
    protected List<Slot> itemInputSlots(int itemInputCount) {
        ObjectArrayList<Slot> positions = new ObjectArrayList<>();
        // Always builds all 81 slots, whatever itemInputCount is. Rows are 18 px apart starting at
        // (6, 7), so the last row sits at y = 151.
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 9; i++) {
                positions.add(new Slot(6 + 18 * i, 7 + 18 * j));
            }
        }
        return positions;
    }

    @Override
    protected List<Slot> itemOutputSlots(int itemOutputCount) {
        // Returns one output slot for any output count, placed right of the progress bar at (150,
        // 175).
        return Collections.singletonList(new Slot(150, 175));
    }

    @Override
    protected boolean borderless() {
        return true;
    }
}
