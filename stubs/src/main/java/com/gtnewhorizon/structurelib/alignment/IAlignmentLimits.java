// Stand-in for StructureLib's IAlignmentLimits: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment;

public class IAlignmentLimits {
}
