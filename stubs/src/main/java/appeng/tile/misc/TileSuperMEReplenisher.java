// Stand-in for AE2's TileSuperMEReplenisher: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileSuperMEReplenisher extends AENetworkTile {
}
