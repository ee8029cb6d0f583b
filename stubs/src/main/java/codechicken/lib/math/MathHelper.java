// Stand-in for CodeChickenLib's MathHelper: only what this mod calls.
package codechicken.lib.math;

public final class MathHelper {

    private MathHelper() {}

    public static int floor_double(double value) {
        return (int) Math.floor(value);
    }
}
