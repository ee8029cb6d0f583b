// Stand-in for AE2 Fluid Crafting's TileLevelMaintainer: only what this mod calls.
package com.glodblock.github.common.tile;

import appeng.tile.grid.AENetworkTile;

public class TileLevelMaintainer extends AENetworkTile {
}
