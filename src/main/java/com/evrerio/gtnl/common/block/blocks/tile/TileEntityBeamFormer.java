package com.evrerio.gtnl.common.block.blocks.tile;

import appeng.tile.grid.AENetworkTile;

/**
 * Network tile of the beam former block; the block's AE renderer draws it through a TESRWrapper.
 */
public class TileEntityBeamFormer extends AENetworkTile {
}
