package com.evrerio.gtnl.common.block.blocks.tile;

/**
 * A container that holds several aspects in one shared capacity.
 */
public interface IMultiEssentiaContainer {

    int getEssentiaCapacity();

    int getTotalAmount();
}
