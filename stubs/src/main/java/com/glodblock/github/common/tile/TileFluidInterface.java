// Stand-in for AE2 Fluid Crafting's TileFluidInterface: only what this mod calls.
package com.glodblock.github.common.tile;

import appeng.tile.misc.TileInterface;

public class TileFluidInterface extends TileInterface {
}
