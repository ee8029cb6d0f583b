/*
 * Resolves a fixed set of named blocks to their BlockList entries when the NewHorizonsCoreMod
 * check passes, and otherwise returns the caller's fallback, so callers can name these blocks
 * without a hard dependency.
 */
package com.evrerio.gtnl.compat.newhorizons;

import com.dreammaster.block.BlockList;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.block.Block;

public enum NHCoreBlock {

    BloodyIchorium,
    BloodyThaumium,
    BloodyVoid,
    CompressedGraphite;

    public Block get(Block fallback) {
        return Mods.NewHorizonsCoreMod.isModLoaded() ? block() : fallback;
    }

    /**
     * Reached only after the loaded check in get.
     */
    @Optional.Method(modid = "dreamcraft")
    private Block block() {
        return switch (this) {
            case BloodyIchorium -> BlockList.BloodyIchorium.block;
            case BloodyThaumium -> BlockList.BloodyThaumium.block;
            case BloodyVoid -> BlockList.BloodyVoid.block;
            case CompressedGraphite -> BlockList.CompressedGraphite.block;
        };
    }
}
