package com.evrerio.gtnl.common.render.block;

import com.evrerio.gtnl.loader.RenderLoader;

import cpw.mods.fml.client.registry.ISimpleBlockRenderingHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.world.IBlockAccess;

/**
 * Draws the water candle as four thin candles; their tops sit just under the four points where
 * BlockWaterCandle emits its smoke and flame.
 */
@SideOnly(Side.CLIENT)
public class WaterCandleRenderer implements ISimpleBlockRenderingHandler {

    /** x, top, z of each candle, in block units. */
    private static final double[][] CANDLES = { { 0.4375, 0.4375, 0.375 }, { 0.375, 0.375, 0.5625 },
        { 0.625, 0.375, 0.375 }, { 0.5625, 0.25, 0.5625 } };
    private static final double HALF_WIDTH = 0.0625;

    @Override
    public void renderInventoryBlock(Block block, int metadata, int modelId, RenderBlocks renderer) {}

    @Override
    public boolean renderWorldBlock(IBlockAccess world, int x, int y, int z, Block block, int modelId,
        RenderBlocks renderer) {
        boolean drawn = false;
        for (double[] candle : CANDLES) {
            renderer.func_147782_a(
                candle[0] - HALF_WIDTH,
                0.0,
                candle[2] - HALF_WIDTH,
                candle[0] + HALF_WIDTH,
                candle[1],
                candle[2] + HALF_WIDTH);
            drawn |= renderer.func_147784_q(block, x, y, z);
        }
        // Restores the full-block bounds for whatever RenderBlocks draws next.
        renderer.func_147782_a(0.0, 0.0, 0.0, 1.0, 1.0, 1.0);
        return drawn;
    }

    @Override
    public boolean shouldRender3DInInventory(int modelId) {
        return false;
    }

    @Override
    public int getRenderId() {
        return RenderLoader.WATER_CANDLE_RENDER_ID;
    }
}
