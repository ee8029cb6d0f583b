// Stand-in for StructureLib's ExtendedFacing: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

import net.minecraftforge.common.util.ForgeDirection;

public final class ExtendedFacing {

    private static final ExtendedFacing[][][] CACHE = new ExtendedFacing[ForgeDirection.values().length][Rotation.VALUES.length][Flip.VALUES.length];

    private final ForgeDirection direction;
    private final Rotation rotation;
    private final Flip flip;

    private ExtendedFacing(ForgeDirection direction, Rotation rotation, Flip flip) {
        this.direction = direction;
        this.rotation = rotation;
        this.flip = flip;
    }

    public static synchronized ExtendedFacing of(ForgeDirection direction, Rotation rotation, Flip flip) {
        ExtendedFacing[] cell = CACHE[direction.ordinal()][rotation.ordinal()];
        if (cell[flip.ordinal()] == null) cell[flip.ordinal()] = new ExtendedFacing(direction, rotation, flip);
        return cell[flip.ordinal()];
    }

    public ForgeDirection getDirection() {
        return direction;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Flip getFlip() {
        return flip;
    }

    /** Turns a structure offset (a right, b down, c back from the front face) into a world offset. */
    public int[] getWorldOffset(int a, int b, int c) {
        int[] back = { -direction.offsetX, -direction.offsetY, -direction.offsetZ };
        int[] down = direction.offsetY == 0 ? new int[] { 0, -1, 0 } : new int[] { 0, 0, -1 };
        int[] right = { down[1] * back[2] - down[2] * back[1], down[2] * back[0] - down[0] * back[2],
            down[0] * back[1] - down[1] * back[0] };
        for (int i = 0; i < rotation.ordinal(); i++) {
            int[] turned = { -down[0], -down[1], -down[2] };
            down = right;
            right = turned;
        }
        if (flip.isHorizontallyFlipped()) right = new int[] { -right[0], -right[1], -right[2] };
        if (flip.isVerticallyFliped()) down = new int[] { -down[0], -down[1], -down[2] };
        return new int[] { a * right[0] + b * down[0] + c * back[0], a * right[1] + b * down[1] + c * back[1],
            a * right[2] + b * down[2] + c * back[2] };
    }
}
