// Stand-in for AE2's DimensionalCoord: only what this mod calls.
package appeng.api.util;

public class DimensionalCoord {
}
