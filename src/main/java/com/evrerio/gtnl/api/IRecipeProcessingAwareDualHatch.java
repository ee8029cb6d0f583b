package com.evrerio.gtnl.api;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;

/**
 * A dual input hatch that wants to know when its machine starts and ends recipe processing.
 */
public interface IRecipeProcessingAwareDualHatch {

    void startRecipeProcessing();

    /**
     * @return the hatch's outcome for this machine; a failure is handed to setResultIfFailure
     */
    CheckRecipeResult endRecipeProcessing(MTEMultiBlockBase machine);
}
