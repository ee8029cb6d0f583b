// Stand-in for AE2 Fluid Crafting's TileSuperStockReplenisher: only what this mod calls.
package com.glodblock.github.common.tile;

public class TileSuperStockReplenisher {
}
