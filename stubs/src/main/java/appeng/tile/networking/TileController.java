// Stand-in for AE2's TileController: only what this mod calls.
package appeng.tile.networking;

import appeng.tile.grid.AENetworkTile;

public class TileController extends AENetworkTile {
}
