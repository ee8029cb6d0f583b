// Stand-in for AE2's TileIOPort: only what this mod calls.
package appeng.tile.storage;

import appeng.tile.grid.AENetworkTile;

public class TileIOPort extends AENetworkTile {
}
