// Stand-in for AE2's TileSecurity: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileSecurity extends AENetworkTile {
}
