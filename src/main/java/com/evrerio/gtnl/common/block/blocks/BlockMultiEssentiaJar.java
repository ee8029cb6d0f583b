/*
 * Defines the multi-essentia jar block, of glass material with hardness 0.3, which creates a
 * TileEntityMultiEssentiaJar. It also offers a static helper that plays the jar's pouring sound.
 */
package com.evrerio.gtnl.common.block.blocks;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * The block of {@link TileEntityMultiEssentiaJar}.
 */
public class BlockMultiEssentiaJar extends BlockContainer {

    public BlockMultiEssentiaJar() {
        super(Material.field_151592_s);
        func_149663_c("gtnl.multi_essentia_jar");
        func_149711_c(0.3F);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityMultiEssentiaJar();
    }

    /** The slosh a jar makes when essentia is poured in or out. */
    public static void playEssentiaSlosh(World world, int x, int y, int z) {
        // The sound plays at the block's centre at half volume. Its pitch is 1 plus the difference
        // of two random floats times 0.3, so it varies between 0.7 and 1.3 around 1.
        world.func_72908_a(x + 0.5D, y + 0.5D, z + 0.5D, "game.neutral.swim", 0.5F,
            1.0F + (world.field_73012_v.nextFloat() - world.field_73012_v.nextFloat()) * 0.3F);
    }
}
