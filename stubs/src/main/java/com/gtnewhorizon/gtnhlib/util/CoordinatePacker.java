// Stand-in for GTNHLib's CoordinatePacker: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util;

public final class CoordinatePacker {

    private static final int SIZE_XZ = 26, SIZE_Y = 12;
    private static final long MASK_XZ = (1L << SIZE_XZ) - 1, MASK_Y = (1L << SIZE_Y) - 1;
    private static final int SHIFT_Z = SIZE_Y, SHIFT_X = SIZE_Y + SIZE_XZ;

    private CoordinatePacker() {}

    public static long pack(int x, int y, int z) {
        return (x & MASK_XZ) << SHIFT_X | (z & MASK_XZ) << SHIFT_Z | (y & MASK_Y);
    }

    public static int unpackX(long packed) {
        return (int) (packed << (64 - SHIFT_X - SIZE_XZ) >> (64 - SIZE_XZ));
    }

    public static int unpackY(long packed) {
        return (int) (packed << (64 - SIZE_Y) >> (64 - SIZE_Y));
    }

    public static int unpackZ(long packed) {
        return (int) (packed << (64 - SHIFT_Z - SIZE_XZ) >> (64 - SIZE_XZ));
    }
}
