// Stand-in for GregTech 5's RecipeMapFrontend: only what this mod calls.
package gregtech.api.recipe;

import java.util.List;

import com.gtnewhorizons.modularui.api.ModularUITextures;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.common.widget.DrawableWidget;
import com.gtnewhorizons.modularui.common.widget.SlotWidget;

import gregtech.api.enums.TieredVariant;
import gregtech.common.gui.modularui.UIHelper;
import gregtech.nei.GTNEIDefaultHandler;

public class RecipeMapFrontend {

    protected final BasicUIProperties uiProperties;
    protected final NEIRecipeProperties neiProperties;

    public RecipeMapFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        this.uiProperties = uiPropertiesBuilder.build();
        this.neiProperties = modifyNEIProperties(neiPropertiesBuilder).build();
    }

    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder builder) {
        return builder;
    }

    public ModularWindow.Builder createNEITemplate(GTNEIDefaultHandler.NEITemplateContext ctx) {
        ModularWindow.Builder builder = ModularWindow.builder(neiProperties.recipeBackgroundSize);
        if (uiProperties.useProgressBar) addProgressBar(builder, ctx);
        // In this stub the third callback, which receives the special-item slot, adds no widget,
        // while GregTech 5's frontend places a phantom special-item slot at that position.
        UIHelper.forEachSlots(
            (i, backgrounds, pos) -> builder.widget(SlotWidget.phantom(ctx.itemInputsInventory, i)
                .setBackground(backgrounds).setPos(pos).setSize(18, 18)),
            (i, backgrounds, pos) -> builder.widget(SlotWidget.phantom(ctx.itemOutputsInventory, i)
                .setBackground(backgrounds).setPos(pos).setSize(18, 18)),
            (i, backgrounds, pos) -> {},
            (i, backgrounds, pos) -> builder.widget(SlotWidget.phantom(ctx.fluidInputsInventory, i)
                .setBackground(backgrounds).setPos(pos).setSize(18, 18)),
            (i, backgrounds, pos) -> builder.widget(SlotWidget.phantom(ctx.fluidOutputsInventory, i)
                .setBackground(backgrounds).setPos(pos).setSize(18, 18)),
            ModularUITextures.ITEM_SLOT, ModularUITextures.FLUID_SLOT, uiProperties, uiProperties.maxItemInputs,
            uiProperties.maxItemOutputs, uiProperties.maxFluidInputs, uiProperties.maxFluidOutputs,
            TieredVariant.STANDARD, ctx.windowOffset);
        return builder;
    }

    public void addProgressBar(ModularWindow.Builder builder, GTNEIDefaultHandler.NEITemplateContext ctx) {
        builder.widget(new DrawableWidget().setSize(uiProperties.progressBarSize)
            .setPos(uiProperties.progressBarPos.add(ctx.windowOffset)));
    }

    public Pos2d getSpecialItemPosition() {
        return new Pos2d(124, 62);
    }

    public List<Pos2d> getItemInputPositions(int itemInputCount) {
        return UIHelper.getGridPositions(itemInputCount, 16, 8, 3);
    }

    public List<Pos2d> getItemOutputPositions(int itemOutputCount) {
        return UIHelper.getGridPositions(itemOutputCount, 106, 8, 3);
    }

    public List<Pos2d> getFluidInputPositions(int fluidInputCount) {
        return UIHelper.getGridPositions(fluidInputCount, 16, 63, 3);
    }

    public List<Pos2d> getFluidOutputPositions(int fluidOutputCount) {
        return UIHelper.getGridPositions(fluidOutputCount, 106, 63, 3);
    }

    public void prepareRecipe(GTNEIDefaultHandler.CachedDefaultRecipe neiCachedRecipe) {}

    @FunctionalInterface
    public interface FrontendCreator {

        RecipeMapFrontend create(BasicUIPropertiesBuilder uiPropertiesBuilder,
            NEIRecipePropertiesBuilder neiPropertiesBuilder);
    }
}
