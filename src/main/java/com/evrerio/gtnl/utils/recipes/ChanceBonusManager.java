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

    /**
     * GregTech's multiblocks keep no public record of their running recipe, so until a machine's
     * code sets a provider here, none is known and the bonus is not shown.
     */
    public static RecipeProvider customProvider = machine -> null;
}
