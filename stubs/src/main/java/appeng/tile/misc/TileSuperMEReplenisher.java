// Stand-in for AE2's TileSuperMEReplenisher: only what this mod calls.
package appeng.tile.misc;

public class TileSuperMEReplenisher {
}
