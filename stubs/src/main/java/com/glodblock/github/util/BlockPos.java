// Stand-in for AE2 Fluid Crafting's BlockPos: only what this mod calls.
package com.glodblock.github.util;

public class BlockPos {
}
