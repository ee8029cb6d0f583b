// Stand-in for StructureLib's IItemSource: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public interface IItemSource {
}
