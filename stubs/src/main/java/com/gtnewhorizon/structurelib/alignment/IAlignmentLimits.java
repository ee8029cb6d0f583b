// Stand-in for StructureLib's IAlignmentLimits: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment;

import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;

@FunctionalInterface
public interface IAlignmentLimits {

    boolean isNewExtendedFacingValid(ForgeDirection direction, Rotation rotation, Flip flip);
}
