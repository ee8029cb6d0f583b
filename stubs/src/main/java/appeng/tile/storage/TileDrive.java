// Stand-in for AE2's TileDrive: only what this mod calls.
package appeng.tile.storage;

import appeng.tile.grid.AENetworkTile;

public class TileDrive extends AENetworkTile {
}
