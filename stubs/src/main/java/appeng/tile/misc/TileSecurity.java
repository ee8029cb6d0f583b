// Stand-in for AE2's TileSecurity: only what this mod calls.
package appeng.tile.misc;

public class TileSecurity {
}
