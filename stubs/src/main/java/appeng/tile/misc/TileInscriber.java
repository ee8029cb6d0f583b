// Stand-in for AE2's TileInscriber: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileInscriber extends AENetworkTile {
}
