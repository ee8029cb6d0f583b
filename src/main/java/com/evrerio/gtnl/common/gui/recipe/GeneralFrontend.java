package com.evrerio.gtnl.common.gui.recipe;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.MethodsReturnNonnullByDefault;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Grid-layout NEI frontend: item inputs and outputs side by side in rows of {@link #COLUMNS}, with the fluid grids
 * below them.
 */
@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class GeneralFrontend extends GTNLRecipeFrontend {

    /// Slots-per-row for both item and fluid grids.
    public static final int COLUMNS = 4;

    /// Top padding for the slot block.
    public static final int TOP = 8;

    /**
     * Cached once in the constructor and used as the vertical start of both fluid grids.
     */
    private final int itemRowCount;

    public GeneralFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
                           NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        super(uiPropertiesBuilder, neiPropertiesBuilder);
        this.itemRowCount = getItemRowCount();
    }

    // May run before the itemRowCount field is assigned, so the row count is computed here.
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // Height is 10 + 18 per row. For 6 item inputs, 2 item outputs and 1 fluid there are 2
        // item rows and 1 fluid row: 10 + 54 = 64.
        int rows = getItemRowCount() + getFluidRowCount();
        return neiPropertiesBuilder
            .recipeBackgroundSize(size(170, 10 + 18 * rows));
    }

    @Override
    protected Slot logoSlot() {
        // x 79 is the gap between the input grid, which ends at 6 + 4 * 18 = 78, and the output
        // grid at 98. y sits one pixel above the slots.
        return new Slot(79, TOP - 1);
    }

    private int getItemRowCount() {
        // Rounds up to whole rows of COLUMNS. A maximum of 0 still gives one row, because -1 / 4
        // truncates to 0.
        return (Math.max(uiProperties.maxItemInputs, uiProperties.maxItemOutputs) - 1) / COLUMNS + 1;
    }


    private int getFluidRowCount() {
        return (Math.max(uiProperties.maxFluidInputs, uiProperties.maxFluidOutputs) - 1) / COLUMNS + 1;
    }

    @Override
    protected List<Slot> itemInputSlots(int count) {
        return grid(count, 6, TOP, COLUMNS);
    }

    @Override
    protected List<Slot> itemOutputSlots(int count) {
        // Inputs span x 6 to 78, so outputs start at 98, leaving an 18-pixel column for the logo.
        return grid(count, 98, TOP, COLUMNS);
    }

    @Override
    protected List<Slot> fluidInputSlots(int count) {
        // Fluids start directly below the item rows. With 2 item rows that is 8 + 36 = 44.
        return grid(count, 6, TOP + 18 * itemRowCount, COLUMNS);
    }

    @Override
    protected List<Slot> fluidOutputSlots(int count) {
        return grid(count, 98, TOP + 18 * itemRowCount, COLUMNS);
    }
}
