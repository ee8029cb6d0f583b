// Stand-in for StructureLib's IStructureDefinition: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public interface IStructureDefinition<T> {

    IStructureElement<T>[] getStructureFor(String name);
}
