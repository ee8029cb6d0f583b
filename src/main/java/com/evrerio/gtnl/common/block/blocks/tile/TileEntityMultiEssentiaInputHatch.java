package com.evrerio.gtnl.common.block.blocks.tile;

import thaumcraft.api.aspects.Aspect;

/**
 * An essentia hatch with a larger shared capacity that can also ask for missing essentia.
 */
public class TileEntityMultiEssentiaInputHatch extends TileEntityEssentiaHatch implements IMultiEssentiaContainer {

    public TileEntityMultiEssentiaInputHatch() {
        super(4096);
    }

    @Override
    public int getEssentiaCapacity() {
        return essentia.capacity();
    }

    @Override
    public int getTotalAmount() {
        return essentia.total();
    }

    /** Asks the connected essentia network for the given amount of an aspect. */
    public boolean requestEssentia(Aspect aspect, int amount) {
        throw new UnsupportedOperationException("not yet joined");
    }
}
