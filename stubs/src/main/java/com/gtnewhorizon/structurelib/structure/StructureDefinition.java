// Stand-in for StructureLib's StructureDefinition: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public class StructureDefinition {
}
