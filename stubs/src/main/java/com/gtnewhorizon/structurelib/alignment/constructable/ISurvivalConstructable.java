// Stand-in for StructureLib's ISurvivalConstructable: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.constructable;

public interface ISurvivalConstructable {
}
