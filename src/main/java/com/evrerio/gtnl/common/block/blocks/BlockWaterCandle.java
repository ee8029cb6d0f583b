/*
 * Defines a small, light-emitting metal candle block that is backed by a TileEntityWaterCandle and
 * drawn by a custom renderer whose id comes from RenderLoader. The block is non-opaque and not
 * drawn as a normal cube. On the client, each random display tick emits paired smoke and flame
 * particles at four fixed points.
 */
package com.evrerio.gtnl.common.block.blocks;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityWaterCandle;
import com.evrerio.gtnl.loader.RenderLoader;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockWaterCandle extends BlockContainer {

    public BlockWaterCandle() {
        super(Material.field_151573_f);
        // The very large explosion resistance keeps blasts from removing the candle, while
        // hardness 5 still lets it be mined.
        this.func_149752_b(100000000.0F);
        this.func_149711_c(5.0F);
        // Bounds span 0.3125 to 0.6875 horizontally and 0 to 0.375 vertically, a 0.375-block
        // square footprint.
        this.func_149676_a(0.3125F, 0.0F, 0.3125F, 0.6875F, 0.375F, 0.6875F);
        // A light level of 0.8 is scaled by 15 and truncated, giving a light value of 12.
        this.func_149715_a(0.8F);
        this.func_149672_a(field_149773_n);
    }

    @Override
    public String func_149739_a() {
        return "gtnl.block.water_candle";
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityWaterCandle();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_149645_b() {
        return RenderLoader.WATER_CANDLE_RENDER_ID;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149734_b(World worldIn, int x, int y, int z, Random random) {
        // Each smoke and flame pair shares one offset inside the cell and has zero velocity. The
        // four points sit at heights 0.5, 0.4375, 0.4375 and 0.3125.
        worldIn.func_72869_a("smoke", x + 0.4375, y + 0.5, z + 0.375, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("flame", x + 0.4375, y + 0.5, z + 0.375, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("smoke", x + 0.375, y + 0.4375, z + 0.5625, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("flame", x + 0.375, y + 0.4375, z + 0.5625, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("smoke", x + 0.625, y + 0.4375, z + 0.375, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("flame", x + 0.625, y + 0.4375, z + 0.375, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("smoke", x + 0.5625, y + 0.3125, z + 0.5625, 0.0, 0.0, 0.0);
        worldIn.func_72869_a("flame", x + 0.5625, y + 0.3125, z + 0.5625, 0.0, 0.0, 0.0);
    }
}
