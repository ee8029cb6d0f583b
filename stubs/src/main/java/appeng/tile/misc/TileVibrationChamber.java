// Stand-in for AE2's TileVibrationChamber: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileVibrationChamber extends AENetworkTile {
}
