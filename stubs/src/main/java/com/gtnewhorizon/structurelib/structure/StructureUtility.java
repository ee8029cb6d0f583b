// Stand-in for StructureLib's StructureUtility: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public class StructureUtility {
}
