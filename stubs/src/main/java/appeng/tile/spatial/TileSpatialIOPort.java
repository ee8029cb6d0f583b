// Stand-in for AE2's TileSpatialIOPort: only what this mod calls.
package appeng.tile.spatial;

import appeng.tile.grid.AENetworkTile;

public class TileSpatialIOPort extends AENetworkTile {
}
