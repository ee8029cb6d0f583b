// Stand-in for StructureLib's IAlignment: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment;

public interface IAlignment {
}
