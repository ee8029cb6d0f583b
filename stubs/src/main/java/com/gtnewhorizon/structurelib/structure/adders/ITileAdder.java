// Stand-in for StructureLib's ITileAdder: only what this mod calls.
package com.gtnewhorizon.structurelib.structure.adders;

public class ITileAdder {
}
