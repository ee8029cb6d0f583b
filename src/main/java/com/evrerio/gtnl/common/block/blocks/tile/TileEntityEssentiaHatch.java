package com.evrerio.gtnl.common.block.blocks.tile;

import thaumcraft.api.aspects.Aspect;

/**
 * An essentia input hatch for thaumic multiblocks. It holds any aspects up to its capacity; the
 * machine draws from it through EssentiaSupply.
 */
public class TileEntityEssentiaHatch extends TileEntityEssentiaStore {

    public TileEntityEssentiaHatch() {
        this(256);
    }

    protected TileEntityEssentiaHatch(int capacity) {
        super(capacity);
    }

    /** Removes the whole amount, or nothing when less is stored. */
    public boolean reduceStoredEssentia(Aspect aspect, int amount) {
        if (!essentia.take(aspect, amount)) return false;
        func_70296_d();
        return true;
    }
}
