/*
 * Sizes a flat portal box from its facing and up directions, picks where an arriving entity is
 * placed in front of an exit portal, and rotates vectors between the local frames of two faces.
 * bounds builds on halfExtents, while exitSpot and transform read a placement's facing and centre;
 * nothing here holds state.
 */
package com.evrerio.gtnl.common.portalgun;

import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;

import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.common.util.ForgeDirection;

public class PortalGunGeometry {

    public static final double WIDTH = 1.0;
    public static final double HEIGHT = 2.0;
    public static final double THICKNESS = 0.2;

    /**
     * Clearance added beyond the portal's surface in every exitSpot case.
     */
    private static final double EXIT_GAP = 0.05;

    // Rows are the world-space axes of each face's local frame.
    private static final double[][] UP_BASIS = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
    private static final double[][] DOWN_BASIS = { { 1, 0, 0 }, { 0, -1, 0 }, { 0, 0, -1 } };
    private static final double[][] SOUTH_BASIS = { { 1, 0, 0 }, { 0, 0, -1 }, { 0, 1, 0 } };
    private static final double[][] NORTH_BASIS = { { -1, 0, 0 }, { 0, 0, -1 }, { 0, -1, 0 } };
    private static final double[][] WEST_BASIS = { { 0, -1, 0 }, { 0, 0, -1 }, { 1, 0, 0 } };
    private static final double[][] EAST_BASIS = { { 0, 1, 0 }, { 0, 0, -1 }, { -1, 0, 0 } };

    /**
     * Half sizes per world axis (x, y, z): the facing axis gets half the thickness, the up axis
     * half the height, and the third axis stays 0.5. For facing NORTH and up UP the result is
     * {0.5, 1.0, 0.1}.
     */
    public static double[] halfExtents(ForgeDirection facing, ForgeDirection up) {
        double[] half = { 0.5, 0.5, 0.5 };
        half[axis(facing)] = THICKNESS / 2.0;
        // Written after the thickness, so if facing and up share an axis the height value wins on
        // that axis.
        half[axis(up)] = HEIGHT / 2.0;
        return half;
    }

    public static AxisAlignedBB bounds(PortalGunPlacement placement) {
        double[] half = halfExtents(placement.facing(), placement.up());
        return AxisAlignedBB.func_72330_a(
            placement.x() - half[0],
            placement.y() - half[1],
            placement.z() - half[2],
            placement.x() + half[0],
            placement.y() + half[1],
            placement.z() + half[2]);
    }

    /**
     * Returns the feet position for an entity of the given width and height leaving through exit;
     * fraction only matters for side-facing portals.
     */
    public static Vec3d exitSpot(PortalGunPlacement exit, double width, double height, double fraction) {
        ForgeDirection out = exit.facing();
        if (out == ForgeDirection.UP) {
            // Feet sit just above a floor portal: y + 0.1 + 0.05.
            return new Vec3d(exit.x(), exit.y() + THICKNESS / 2.0 + EXIT_GAP, exit.z());
        }
        if (out == ForgeDirection.DOWN) {
            // Shifted down by the entity's full height, so its head ends 0.15 below a ceiling
            // portal.
            return new Vec3d(exit.x(), exit.y() - THICKNESS / 2.0 - height - EXIT_GAP, exit.z());
        }
        // Outward distance from the centre clearing half the thickness, half the entity and the
        // gap; width 0.6 gives 0.1 + 0.3 + 0.05 = 0.45.
        double ahead = THICKNESS / 2.0 + width / 2.0 + EXIT_GAP;
        // Feet start at the portal's bottom edge and rise by the clamped fraction times the spare
        // height; a 1.8-tall entity has 0.2 spare, so a clamped value of 0.5 puts feet at y - 0.9.
        // Entities taller than HEIGHT get no rise.
        double feet = exit.y() - HEIGHT / 2.0
            + MathUtils.clampUnit(fraction) * Math.max(0.0, HEIGHT - height);
        return new Vec3d(exit.x() + out.offsetX * ahead, feet, exit.z() + out.offsetZ * ahead);
    }

    // Converts a world vector into the local frame of one face, then back out through another face's frame.
    public static Vec3d transform(Vec3d vector, ForgeDirection from, ForgeDirection to) {
        // Multiplies by the transpose of the from table, then by the to table; each table is a
        // signed permutation, so from equal to to returns the vector unchanged. From UP to SOUTH,
        // (0, 1, 0) becomes (0, 0, 1); from UP to DOWN it becomes (0, -1, 0).
        double[][] a = basis(from);
        double[][] b = basis(to);
        double[] v = { vector.x(), vector.y(), vector.z() };
        double[] local = new double[3];
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            local[i] = a[0][i] * v[0] + a[1][i] * v[1] + a[2][i] * v[2];
        }
        for (int i = 0; i < 3; i++) {
            out[i] = b[i][0] * local[0] + b[i][1] * local[1] + b[i][2] * local[2];
        }
        return new Vec3d(out[0], out[1], out[2]);
    }

    private static int axis(ForgeDirection direction) {
        // 0 for x, 1 for y, 2 for z; a direction with no offset, such as UNKNOWN, falls through to
        // 2.
        return direction.offsetX != 0 ? 0 : direction.offsetY != 0 ? 1 : 2;
    }

    private static double[][] basis(ForgeDirection direction) {
        return switch (direction) {
            case DOWN -> DOWN_BASIS;
            case NORTH -> NORTH_BASIS;
            case SOUTH -> SOUTH_BASIS;
            case WEST -> WEST_BASIS;
            case EAST -> EAST_BASIS;
            // UP and UNKNOWN both get the identity frame.
            default -> UP_BASIS;
        };
    }

}
