package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.tileentity.TileEntity;

/**
 * Tile of the water candle block. It holds no state; the block draws itself through its own
 * renderer.
 */
public class TileEntityWaterCandle extends TileEntity {
}
