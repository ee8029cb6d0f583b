package com.evrerio.gtnl.common.block.blocks.tile;

import thaumcraft.api.aspects.Aspect;

/**
 * A jar that holds several aspects in one shared capacity.
 */
public class TileEntityMultiEssentiaJar extends TileEntityEssentiaStore implements IMultiEssentiaContainer {

    public TileEntityMultiEssentiaJar() {
        super(4096);
    }

    /** Takes the whole amount, or nothing when less is stored. */
    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (!essentia.take(aspect, amount)) return false;
        func_70296_d();
        return true;
    }

    /** Empties the jar and returns how much essentia it held. */
    public int clearAllEssentia() {
        int cleared = essentia.clear();
        if (cleared > 0) func_70296_d();
        return cleared;
    }
}
