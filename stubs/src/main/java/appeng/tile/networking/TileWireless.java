// Stand-in for AE2's TileWireless: only what this mod calls.
package appeng.tile.networking;

import appeng.tile.grid.AENetworkTile;

public class TileWireless extends AENetworkTile {
}
