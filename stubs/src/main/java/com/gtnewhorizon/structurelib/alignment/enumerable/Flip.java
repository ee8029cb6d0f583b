// Stand-in for StructureLib's Flip: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public class Flip {
}
