package com.evrerio.gtnl.utils.structure;

import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;

/**
 * Structure errors of this mod's machines that GregTech has no error for.
 */
public class GTNLStructureErrors {

    /** The most amperes the energy inputs of a machine may add up to. */
    public static final int MAX_ENERGY_INPUT_AMPERAGE = 256;

    public static StructureError energyInputAmperageTooHigh() {
        return new StructureError(
            ErrorType.TOO_MANY,
            "gtnl.structure.error.energy_input_amperage",
            MAX_ENERGY_INPUT_AMPERAGE + 1,
            MAX_ENERGY_INPUT_AMPERAGE);
    }
}
