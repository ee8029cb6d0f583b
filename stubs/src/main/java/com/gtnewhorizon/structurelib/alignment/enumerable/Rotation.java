// Stand-in for StructureLib's Rotation: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public enum Rotation {

    NORMAL,
    CLOCKWISE,
    UPSIDE_DOWN,
    COUNTER_CLOCKWISE;

    public static final Rotation[] VALUES = values();

    public int getIndex() {
        return ordinal();
    }

    public static Rotation byIndex(int index) {
        return VALUES[Math.floorMod(index, VALUES.length)];
    }
}
