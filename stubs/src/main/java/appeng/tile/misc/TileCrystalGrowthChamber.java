// Stand-in for AE2's TileCrystalGrowthChamber: only what this mod calls.
package appeng.tile.misc;

import appeng.tile.grid.AENetworkTile;

public class TileCrystalGrowthChamber extends AENetworkTile {
}
