// Stand-in for GregTech 5's GTNEIDefaultHandler: only what this mod calls.
package gregtech.nei;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import codechicken.nei.PositionedStack;

import com.gtnewhorizons.modularui.api.forge.IItemHandlerModifiable;
import com.gtnewhorizons.modularui.api.math.Pos2d;

import gregtech.api.util.GTRecipe;

public class GTNEIDefaultHandler {

    public static class NEITemplateContext {

        public final IItemHandlerModifiable itemInputsInventory;
        public final IItemHandlerModifiable itemOutputsInventory;
        public final IItemHandlerModifiable specialSlotInventory;
        public final IItemHandlerModifiable fluidInputsInventory;
        public final IItemHandlerModifiable fluidOutputsInventory;
        public final Supplier<Float> progressSupplier;
        public final Supplier<GTRecipe> recipeSupplier;
        public final Pos2d windowOffset;

        public NEITemplateContext(IItemHandlerModifiable itemInputsInventory,
            IItemHandlerModifiable itemOutputsInventory, IItemHandlerModifiable specialSlotInventory,
            IItemHandlerModifiable fluidInputsInventory, IItemHandlerModifiable fluidOutputsInventory,
            Supplier<Float> progressSupplier, Supplier<GTRecipe> recipeSupplier, Pos2d windowOffset) {
            this.itemInputsInventory = itemInputsInventory;
            this.itemOutputsInventory = itemOutputsInventory;
            this.specialSlotInventory = specialSlotInventory;
            this.fluidInputsInventory = fluidInputsInventory;
            this.fluidOutputsInventory = fluidOutputsInventory;
            this.progressSupplier = progressSupplier;
            this.recipeSupplier = recipeSupplier;
            this.windowOffset = windowOffset;
        }
    }

    public static class CachedDefaultRecipe {

        public final GTRecipe mRecipe;
        /**
         * This stub never fills the list, so it stays empty, while the GregTech cached recipe
         * fills its inputs from the recipe.
         */
        public final List<PositionedStack> mInputs = new ArrayList<>();

        public CachedDefaultRecipe(GTRecipe recipe) {
            this.mRecipe = recipe;
        }
    }
}
