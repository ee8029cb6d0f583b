package com.evrerio.gtnl.common.crafting.quantum.ae2;

/** Hook for the craft amount gui to carry the quantum availability flag. */
public interface IQuantumCraftAmountGui {

    /** Sets whether quantum crafting is available. */
    void gtnl$setQuantumAvailable(boolean available);
}
