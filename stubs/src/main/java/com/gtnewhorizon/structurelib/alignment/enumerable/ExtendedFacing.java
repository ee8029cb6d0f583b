// Stand-in for StructureLib's ExtendedFacing: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public class ExtendedFacing {
}
