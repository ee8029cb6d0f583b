/*
 * Lays out the recipe viewer page for infusion, arcane and crucible style recipes and appends
 * their aspect costs as extra display stacks below the item grid. The input count picks one of two
 * layouts: 9 or 25 inputs use the adjusted layout, and any other count uses the legacy one. The
 * row count, aspect grid shape and output row all come from that choice. The row count is computed
 * once in the constructor, and prepareRecipe reuses it to place aspects under the last input row.
 */
package com.evrerio.gtnl.common.gui.recipe;

import codechicken.nei.PositionedStack;

import com.evrerio.gtnl.common.recipe.gtnl.CrucibleCraftingRecipes;
import com.evrerio.gtnl.common.recipe.gtnl.InfusionCraftingRecipes;
import com.evrerio.gtnl.common.recipe.gtnl.ShapedArcaneCraftingRecipes;
import com.evrerio.gtnl.common.recipe.thaumcraft.TCRecipeTools;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.MethodsReturnNonnullByDefault;
import gregtech.nei.GTNEIDefaultHandler;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class IndustrialInfusionCraftingRecipesFrontend extends GTNLRecipeFrontend {

    private static final int INPUT_X_ORIGIN = 6;
    private static final int INPUT_Y_ORIGIN = 8;
    private static final int SHAPED_INPUT_COLUMNS = 3;
    private static final int INFUSION_INPUT_COLUMNS = 5;
    private static final int OUTPUT_X_ORIGIN = 125;
    private static final int PROGRESS_OFFSET_X = 15;
    private static final int LEGACY_OUTPUT_Y_ORIGIN = 45;
    private static final int LEGACY_SPECIAL_Y_ORIGIN = 75;

    private static final int NEI_WINDOW_OFFSET_X = -5;
    private static final int NEI_WINDOW_OFFSET_Y = -11;
    private static final int SLOT_INSET = 1;
    private static final int SLOT_PITCH = 18;
    private static final int LEGACY_ASPECT_COLUMNS = 10;
    private static final int ADJUSTED_ASPECT_COLUMNS = 9;
    private static final int LEGACY_ASPECT_SPACING = 16;
    private static final int LEGACY_ASPECT_TOP_PADDING = 4;

    /**
     * Number of input-grid rows, cached in the constructor so prepareRecipe does not recompute it
     * for every recipe.
     */
    private final int itemRowCount;

    public IndustrialInfusionCraftingRecipesFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        super(uiPropertiesBuilder, neiPropertiesBuilder);
        this.itemRowCount = getItemRowCount();
    }

    /**
     * Sizes the background as the input area plus the aspect area. With 9 inputs that is 8 + 3*18
     * = 62 plus 0 + 1*18 + 4 = 22, for 84 in total. With 25 inputs it is 98 + 40 = 138.
     */
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        int inputAreaHeight = 8 + getItemRowCount() * 18;
        int aspectAreaHeight = getAspectTopPadding() + getAspectRowCount() * getAspectSpacing()
            + LEGACY_ASPECT_TOP_PADDING;
        return neiPropertiesBuilder.recipeBackgroundSize(size(170, inputAreaHeight + aspectAreaHeight));
    }

    @Override
    protected Slot progressOffset() {
        return new Slot(PROGRESS_OFFSET_X, usesAdjustedLayout() ? getOutputYOrigin() - 35 : 10);
    }

    /**
     * Uses the larger of the input and output counts, rounded up to whole rows. With 9 inputs on 3
     * columns the result is (9-1)/3+1 = 3, and with 25 inputs on 5 columns it is 24/5+1 = 5.
     */
    private int getItemRowCount() {
        int columns = getInputColumnCount();
        return (Math.max(this.uiProperties.maxItemInputs, this.uiProperties.maxItemOutputs) - 1) / columns + 1;
    }

    /**
     * Exactly 9 inputs means a 3x3 shaped grid. Every other count uses 5 columns.
     */
    private int getInputColumnCount() {
        return this.uiProperties.maxItemInputs == 9 ? SHAPED_INPUT_COLUMNS : INFUSION_INPUT_COLUMNS;
    }

    private boolean usesAdjustedLayout() {
        return this.uiProperties.maxItemInputs == 9 || this.uiProperties.maxItemInputs == 25;
    }

    private int getAspectTopPadding() {
        return usesAdjustedLayout() ? 0 : LEGACY_ASPECT_TOP_PADDING;
    }

    private int getAspectSpacing() {
        return usesAdjustedLayout() ? SLOT_PITCH : LEGACY_ASPECT_SPACING;
    }

    private int getAspectColumnCount() {
        return usesAdjustedLayout() ? ADJUSTED_ASPECT_COLUMNS : LEGACY_ASPECT_COLUMNS;
    }

    private int getAspectRowCount() {
        return this.uiProperties.maxItemInputs == 9 ? 1 : 2;
    }

    private int getOutputYOrigin() {
        // In the adjusted layout the output moves down half a slot pitch for each extra input row.
        // That gives 8 + 2*9 = 26 for 3 rows and 44 for 5 rows.
        return usesAdjustedLayout() ? INPUT_Y_ORIGIN + (getItemRowCount() - 1) * 9 : LEGACY_OUTPUT_Y_ORIGIN;
    }

    @Override
    protected List<Slot> itemInputSlots(int itemInputCount) {
        return grid(itemInputCount, INPUT_X_ORIGIN, INPUT_Y_ORIGIN, getInputColumnCount());
    }

    @Override
    protected List<Slot> itemOutputSlots(int itemOutputCount) {
        return grid(itemOutputCount, OUTPUT_X_ORIGIN, getOutputYOrigin(), INFUSION_INPUT_COLUMNS);
    }

    @Override
    protected Slot specialItemSlot() {
        int yOrigin = usesAdjustedLayout() ? getOutputYOrigin() + SLOT_PITCH : LEGACY_SPECIAL_Y_ORIGIN;
        return new Slot(OUTPUT_X_ORIGIN, yOrigin);
    }

    @Override
    protected Slot logoOffset() {
        // The legacy layout returns no offset for the logo.
        if (!usesAdjustedLayout()) {
            return null;
        }
        // Rebuilds the progress bar position the same way progressOffset does. It then centres the
        // logo horizontally under the bar and turns that point into an offset by subtracting the
        // logo's base position.
        int progressX = this.uiProperties.progressBarPos.x + PROGRESS_OFFSET_X;
        int progressY = this.uiProperties.progressBarPos.y + getOutputYOrigin() - 35;
        int logoX = progressX + (this.uiProperties.progressBarSize.width - this.uiProperties.logoSize.width) / 2;
        int logoY = progressY + this.uiProperties.progressBarSize.height;
        return new Slot(logoX - this.uiProperties.logoPos.x, logoY - this.uiProperties.logoPos.y);
    }

    @Override
    public void prepareRecipe(final GTNEIDefaultHandler.CachedDefaultRecipe neiCachedRecipe) {
        super.prepareRecipe(neiCachedRecipe);

        // Takes the first aspect list it finds, checking arcane vis, then infusion aspects, then
        // crucible aspects. If none is found, or the list is empty, no aspects are drawn.
        AspectList aspects = (AspectList) neiCachedRecipe.mRecipe.getMetadata(ShapedArcaneCraftingRecipes.ARCANE_VIS);
        if (aspects == null) {
            aspects = (AspectList) neiCachedRecipe.mRecipe
                .getMetadata(InfusionCraftingRecipes.INFUSION_ASPECTS);
        }
        if (aspects == null) {
            aspects = (AspectList) neiCachedRecipe.mRecipe
                .getMetadata(CrucibleCraftingRecipes.CRUCIBLE_ASPECTS);
        }
        if (aspects == null || aspects.size() == 0) {
            return;
        }

        int aspectXOrigin;
        int aspectYOrigin;
        if (usesAdjustedLayout()) {
            // The adjusted origin corrects for the viewer window offset, giving x = -5 + 6 + 1 =
            // 2. The y origin sits just below the last input row.
            aspectXOrigin = NEI_WINDOW_OFFSET_X + INPUT_X_ORIGIN + SLOT_INSET;
            aspectYOrigin = INPUT_Y_ORIGIN + this.itemRowCount * SLOT_PITCH + NEI_WINDOW_OFFSET_Y + SLOT_INSET;
        } else {
            aspectXOrigin = INPUT_X_ORIGIN - 1;
            aspectYOrigin = INPUT_Y_ORIGIN + this.itemRowCount * SLOT_PITCH + LEGACY_ASPECT_TOP_PADDING;
        }

        ItemStack[] aspectStacks = TCRecipeTools.createAspectDisplayStacks(aspects);
        int columns = getAspectColumnCount();
        int spacing = getAspectSpacing();
        // Fills the aspect grid row by row. With 9 columns and 18 px spacing, index 10 lands at
        // column 1, row 1. A null stack is skipped but still uses up its index, which leaves a gap
        // in the grid.
        for (int i = 0; i < aspectStacks.length; i++) {
            ItemStack stack = aspectStacks[i];
            if (stack == null) {
                continue;
            }

            // Aspects are added to the recipe's inputs, so they are shown alongside the input
            // items.
            neiCachedRecipe.mInputs.add(
                new PositionedStack(
                    stack,
                    aspectXOrigin + i % columns * spacing,
                    aspectYOrigin + i / columns * spacing,
                    false));
        }
    }
}
