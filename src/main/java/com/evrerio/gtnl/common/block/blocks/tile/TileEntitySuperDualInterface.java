package com.evrerio.gtnl.common.block.blocks.tile;

import com.glodblock.github.common.tile.TileFluidInterface;

/**
 * Full-block form of the super dual (item and fluid) interface; the part form is
 * PartSuperDualInterface.
 */
public class TileEntitySuperDualInterface extends TileFluidInterface {
}
