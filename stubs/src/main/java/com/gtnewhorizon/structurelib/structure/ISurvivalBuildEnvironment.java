// Stand-in for StructureLib's ISurvivalBuildEnvironment: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public interface ISurvivalBuildEnvironment {
}
