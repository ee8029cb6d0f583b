// Stand-in for AE2's TileStorageReshuffle: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileStorageReshuffle extends AENetworkTile {
}
