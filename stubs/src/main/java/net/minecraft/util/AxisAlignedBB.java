// Stand-in for Minecraft 1.7.10's AxisAlignedBB: only what this mod calls.
package net.minecraft.util;

public class AxisAlignedBB {

    public double field_72340_a;
    public double field_72338_b;
    public double field_72339_c;
    public double field_72336_d;
    public double field_72337_e;
    public double field_72334_f;

    protected AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        func_72324_b(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AxisAlignedBB func_72324_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.field_72340_a = minX;
        this.field_72338_b = minY;
        this.field_72339_c = minZ;
        this.field_72336_d = maxX;
        this.field_72337_e = maxY;
        this.field_72334_f = maxZ;
        return this;
    }

    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double minX = field_72340_a, minY = field_72338_b, minZ = field_72339_c;
        double maxX = field_72336_d, maxY = field_72337_e, maxZ = field_72334_f;
        if (x < 0) minX += x; else if (x > 0) maxX += x;
        if (y < 0) minY += y; else if (y > 0) maxY += y;
        if (z < 0) minZ += z; else if (z > 0) maxZ += z;
        return func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return func_72330_a(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_72331_e(double x, double y, double z) {
        return func_72314_b(-x, -y, -z);
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return func_72330_a(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public double func_72320_b() {
        return (field_72336_d - field_72340_a + field_72337_e - field_72338_b + field_72334_f - field_72339_c) / 3.0D;
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return other.field_72336_d > field_72340_a && other.field_72340_a < field_72336_d
            && other.field_72337_e > field_72338_b && other.field_72338_b < field_72337_e
            && other.field_72334_f > field_72339_c && other.field_72339_c < field_72334_f;
    }

    public boolean func_72318_a(Vec3 v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d
            && v.field_72448_b > field_72338_b && v.field_72448_b < field_72337_e
            && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    public MovingObjectPosition func_72327_a(Vec3 from, Vec3 to) {
        Vec3 best = null;
        int side = -1;
        double[][] planes = { { 0, field_72340_a, 4 }, { 0, field_72336_d, 5 }, { 1, field_72338_b, 0 },
            { 1, field_72337_e, 1 }, { 2, field_72339_c, 2 }, { 2, field_72334_f, 3 } };
        for (double[] plane : planes) {
            Vec3 hit = intermediate(from, to, (int) plane[0], plane[1]);
            if (hit == null || !onFace(hit, (int) plane[0])) continue;
            if (best == null || from.func_72436_e(hit) < from.func_72436_e(best)) {
                best = hit;
                side = (int) plane[2];
            }
        }
        return best == null ? null : new MovingObjectPosition(0, 0, 0, side, best);
    }

    private static Vec3 intermediate(Vec3 from, Vec3 to, int axis, double value) {
        double[] a = { from.field_72450_a, from.field_72448_b, from.field_72449_c };
        double[] b = { to.field_72450_a, to.field_72448_b, to.field_72449_c };
        double delta = b[axis] - a[axis];
        if (delta * delta < 1.0E-7D) return null;
        double t = (value - a[axis]) / delta;
        if (t < 0.0D || t > 1.0D) return null;
        return Vec3.func_72443_a(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t);
    }

    private boolean onFace(Vec3 v, int axis) {
        boolean x = v.field_72450_a >= field_72340_a && v.field_72450_a <= field_72336_d;
        boolean y = v.field_72448_b >= field_72338_b && v.field_72448_b <= field_72337_e;
        boolean z = v.field_72449_c >= field_72339_c && v.field_72449_c <= field_72334_f;
        return switch (axis) {
            case 0 -> y && z;
            case 1 -> x && z;
            default -> x && y;
        };
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", "
            + field_72337_e + ", " + field_72334_f + "]";
    }
}
