// Stand-in for AE2's TileChest: only what this mod calls.
package appeng.tile.storage;

import appeng.tile.grid.AENetworkTile;

public class TileChest extends AENetworkTile {
}
