// Stand-in for AE2's NamedDimensionalCoord: only what this mod calls.
package appeng.api.util;

public class NamedDimensionalCoord {
}
