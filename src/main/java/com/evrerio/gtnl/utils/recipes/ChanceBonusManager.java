package com.evrerio.gtnl.utils.recipes;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.GTRecipe;

/**
 * Where the voltage chance bonus finds the recipe a multiblock is running.
 */
public class ChanceBonusManager {

    public interface RecipeProvider {

        /** The recipe the machine is running, or null. */
        GTRecipe getRecipeForMachine(MTEMultiBlockBase machine);
    }

    public static RecipeProvider customProvider = machine -> {
        throw new UnsupportedOperationException("not yet joined");
    };
}
