package com.evrerio.gtnl.common.block.blocks;

import java.util.function.Supplier;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * The block of one of the essentia tiles without a block of its own: the essentia hatches and the
 * multi-essentia tube.
 */
public class BlockEssentiaContainer extends BlockContainer {

    private final Supplier<TileEntity> tile;

    public BlockEssentiaContainer(String name, Supplier<TileEntity> tile) {
        super(Material.field_151573_f);
        this.tile = tile;
        func_149663_c("gtnl." + name);
        func_149711_c(3.0F);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return tile.get();
    }
}
