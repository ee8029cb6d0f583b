// Stand-in for AE2's TileSpatialLinkChamber: only what this mod calls.
package appeng.tile.spatial;

import appeng.tile.grid.AENetworkTile;

public class TileSpatialLinkChamber extends AENetworkTile {
}
