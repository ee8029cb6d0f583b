/*
 * Creates and registers the cyberel blocks during the cyberel pre-init. These are the soul
 * farmland and four neutron collector tiers, each with its own item-block class, followed by the
 * one tile entity class the tiers share. The static fields hold the blocks for other code and stay
 * null until init has run.
 */
package com.cyberel.common;

import com.cyberel.common.blocks.BlockNeutronCollector;
import com.cyberel.common.blocks.BlockSoulFarmland;
import com.cyberel.common.blocks.item.ItemBlockNeutronCollector;
import com.cyberel.common.blocks.tile.TileEntityNeutronCollector;

import cpw.mods.fml.common.registry.GameRegistry;

import fox.spiteful.avaritia.blocks.LudicrousBlocks;
import fox.spiteful.avaritia.items.LudicrousItems;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class BlockLoader {

    public static Block BlockSoulFarmland;
    public static Block NeutronCollector;
    public static Block DenseNeutronCollector;
    public static Block DenserNeutronCollector;
    public static Block DensestNeutronCollector;

    /**
     * Called once, from the cyberel pre-init before ItemLoader.init; each call builds new blocks
     * and registers them under the same names again.
     */
    public static void init() {
        // The block registers itself in its constructor.
        BlockSoulFarmland = new BlockSoulFarmland();

        // Each tier makes the nine-fold denser form of the last one in Avaritia's 7111 ticks.
        NeutronCollector = GameRegistry.registerBlock(new BlockNeutronCollector("neutron_collector", 7111,
            () -> new ItemStack(LudicrousItems.resource, 1, 2)), ItemBlockNeutronCollector.class, "neutron_collector");
        // The tiers differ only in registry name, item-block class and produced stack. The
        // supplier is called only when a collector creates its tile, so the Avaritia stack is
        // built at that point and not here.
        DenseNeutronCollector = GameRegistry.registerBlock(new BlockNeutronCollector("dense_neutron_collector", 7111,
            () -> new ItemStack(LudicrousItems.resource, 1, 3)),
            ItemBlockNeutronCollector.ItemBlockDenseNeutronCollector.class, "dense_neutron_collector");
        DenserNeutronCollector = GameRegistry.registerBlock(new BlockNeutronCollector("denser_neutron_collector", 7111,
            () -> new ItemStack(LudicrousItems.resource, 1, 4)),
            ItemBlockNeutronCollector.ItemBlockDenserNeutronCollector.class, "denser_neutron_collector");
        DensestNeutronCollector = GameRegistry.registerBlock(new BlockNeutronCollector("densest_neutron_collector", 7111,
            () -> new ItemStack(LudicrousBlocks.resource_block, 1, 0)),
            ItemBlockNeutronCollector.ItemBlockDensestNeutronCollector.class, "densest_neutron_collector");

        // A single tile class serves all four tiers, because each tile takes its time, product and
        // type name from the block that creates it.
        GameRegistry.registerTileEntity(TileEntityNeutronCollector.class, "cyberel:neutron_collector");
    }
}
