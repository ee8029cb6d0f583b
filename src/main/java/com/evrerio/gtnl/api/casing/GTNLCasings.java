/*
 * Lists the mod's structure casings through GregTech's ICasing. The constant list is empty; each
 * entry supplies a block supplier, a meta value and a tiered flag.
 */
package com.evrerio.gtnl.api.casing;

import java.util.function.Supplier;

import net.minecraft.block.Block;

import gregtech.api.casing.ICasing;

/**
 * The mod's own structure casings, looked up like GregTech's Casings.
 */
public enum GTNLCasings implements ICasing {
    ;

    /**
     * Held as a supplier rather than a Block, so the enum can load before its blocks exist;
     * getBlock resolves it on every call.
     */
    private final Supplier<Block> block;
    private final int meta;
    private final boolean tiered;

    GTNLCasings(Supplier<Block> block, int meta, boolean tiered) {
        this.block = block;
        this.meta = meta;
        this.tiered = tiered;
    }

    @Override
    public boolean isTiered() {
        return tiered;
    }

    @Override
    public Block getBlock() {
        return block.get();
    }

    @Override
    public int getBlockMeta() {
        return meta;
    }
}
