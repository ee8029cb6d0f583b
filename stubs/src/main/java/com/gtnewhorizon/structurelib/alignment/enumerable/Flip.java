// Stand-in for StructureLib's Flip: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public enum Flip {

    NONE,
    HORIZONTAL,
    BOTH,
    VERTICAL;

    public static final Flip[] VALUES = values();

    public int getIndex() {
        return ordinal();
    }

    public static Flip byIndex(int index) {
        return VALUES[Math.floorMod(index, VALUES.length)];
    }

    public boolean isHorizontallyFlipped() {
        return this == HORIZONTAL || this == BOTH;
    }

    public boolean isVerticallyFliped() {
        return this == VERTICAL || this == BOTH;
    }
}
