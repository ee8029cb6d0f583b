package com.evrerio.gtnl.common.block.blocks.tile;

/**
 * A tube that carries several aspects at once through a small shared buffer.
 */
public class TileEntityMultiEssentiaTube extends TileEntityEssentiaStore implements IMultiEssentiaContainer {

    public TileEntityMultiEssentiaTube() {
        super(64);
    }
}
