/*
 * Defines one neutron collector tier. The block stores the tier's type name, time and product
 * supplier and gives them to every TileEntityNeutronCollector it creates.
 */
package com.cyberel.common.blocks;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.common.blocks.tile.TileEntityNeutronCollector;

import java.util.function.Supplier;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * A neutron collector tier: its tile makes one of {@code target} every {@code time} ticks.
 */
public class BlockNeutronCollector extends BlockContainer {

    private final String machineType;
    private final int time;
    private final Supplier<ItemStack> target;

    /**
     * machineType also forms the block's name, "cyberel." plus the type, e.g.
     * cyberel.dense_neutron_collector.
     */
    public BlockNeutronCollector(String machineType, int time, Supplier<ItemStack> target) {
        super(Material.field_151573_f);
        this.machineType = machineType;
        this.time = time;
        this.target = target;
        this.func_149663_c("cyberel." + machineType);
        this.func_149647_a(ReAvaCreativeTabs.CybeRel);
        this.func_149711_c(20.0F);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        // target.get() runs once per new tile, so with BlockLoader's suppliers each tile receives
        // a freshly built stack.
        return new TileEntityNeutronCollector(time, target.get(), machineType);
    }
}
