// Stand-in for AE2's TileInterface: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileInterface extends AENetworkTile {
}
