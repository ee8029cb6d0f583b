package com.cyberel.common;

import com.cyberel.common.blocks.BlockSoulFarmland;
import com.cyberel.common.blocks.tile.TileEntityNeutronCollector;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;

public class BlockLoader {

    public static Block BlockSoulFarmland;

    public static void init() {
        // The block registers itself in its constructor.
        BlockSoulFarmland = new BlockSoulFarmland();

        GameRegistry.registerTileEntity(TileEntityNeutronCollector.class, "cyberel:neutron_collector");
    }
}
