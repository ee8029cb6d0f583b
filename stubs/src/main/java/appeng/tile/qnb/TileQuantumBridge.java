// Stand-in for AE2's TileQuantumBridge: only what this mod calls.
package appeng.tile.qnb;

import appeng.tile.grid.AENetworkTile;

public class TileQuantumBridge extends AENetworkTile {
}
