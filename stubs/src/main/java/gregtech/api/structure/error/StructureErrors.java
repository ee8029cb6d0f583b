// Stand-in for GregTech 5's StructureErrors: only what this mod calls.
package gregtech.api.structure.error;

import gregtech.api.interfaces.IHatchElement;

public final class StructureErrors {

    private StructureErrors() {}

    public static StructureError hatchCount(ErrorType type, IHatchElement<?> hatch, int current, int required) {
        return new StructureError(type, hatch.name(), current, required);
    }
}
