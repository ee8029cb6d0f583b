// Stand-in for CodeChickenLib's MathHelper: only what this mod calls.
package codechicken.lib.math;

public class MathHelper {
}
