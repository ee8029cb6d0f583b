package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;

import java.util.Collection;

/** The patterns of the network a calculation plans against. */
public interface ICraftingNetwork {

    /** The patterns that make {@code what}. */
    Collection<IPatternDetails> getCraftingFor(AEKey what);

    /** Whether a crafting emitter of the network can emit {@code what}. */
    default boolean canEmit(AEKey what) {
        return false;
    }
}
