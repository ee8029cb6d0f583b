// Stand-in for StructureLib's Rotation: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public class Rotation {
}
