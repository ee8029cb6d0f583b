// Stand-in for StructureLib's AutoPlaceEnvironment: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

public class AutoPlaceEnvironment {
}
