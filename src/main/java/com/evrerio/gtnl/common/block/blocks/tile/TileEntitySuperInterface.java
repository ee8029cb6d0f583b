package com.evrerio.gtnl.common.block.blocks.tile;

import appeng.tile.misc.TileInterface;

/**
 * Full-block form of the super interface; the part form is PartSuperInterface.
 */
public class TileEntitySuperInterface extends TileInterface {
}
