// Stand-in for AE2 Fluid Crafting's TileSuperStockReplenisher: only what this mod calls.
package com.glodblock.github.common.tile;

import appeng.tile.grid.AENetworkTile;

public class TileSuperStockReplenisher extends AENetworkTile {
}
