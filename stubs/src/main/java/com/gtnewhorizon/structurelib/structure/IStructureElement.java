// Stand-in for StructureLib's IStructureElement: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public interface IStructureElement {
}
