// Stand-in for GregTech 5's VoidProtectionHelper: only what this mod calls.
package gregtech.api.util;

public class VoidProtectionHelper {
}
