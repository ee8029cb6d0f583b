// Stand-in for GregTech 5's MethodsReturnNonnullByDefault: only what this mod calls.
package gregtech.api.util;

public @interface MethodsReturnNonnullByDefault {
}
