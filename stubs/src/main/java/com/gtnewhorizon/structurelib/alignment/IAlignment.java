// Stand-in for StructureLib's IAlignment: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment;

import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;

public interface IAlignment {

    ExtendedFacing getExtendedFacing();

    void setExtendedFacing(ExtendedFacing alignment);

    IAlignmentLimits getAlignmentLimits();

    default Flip getFlip() {
        return getExtendedFacing().getFlip();
    }

    default Rotation getRotation() {
        return getExtendedFacing().getRotation();
    }

    default boolean toolSetFlip(Flip flip) {
        ExtendedFacing current = getExtendedFacing();
        Flip next = flip == null ? Flip.byIndex(current.getFlip().getIndex() + 1) : flip;
        return checkedSet(ExtendedFacing.of(current.getDirection(), current.getRotation(), next));
    }

    default boolean toolSetRotation(Rotation rotation) {
        ExtendedFacing current = getExtendedFacing();
        Rotation next = rotation == null ? Rotation.byIndex(current.getRotation().getIndex() + 1) : rotation;
        return checkedSet(ExtendedFacing.of(current.getDirection(), next, current.getFlip()));
    }

    private boolean checkedSet(ExtendedFacing facing) {
        if (!getAlignmentLimits().isNewExtendedFacingValid(facing.getDirection(), facing.getRotation(), facing.getFlip())) {
            return false;
        }
        setExtendedFacing(facing);
        return true;
    }
}
