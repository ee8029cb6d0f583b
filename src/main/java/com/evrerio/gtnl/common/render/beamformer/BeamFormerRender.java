/*
 * Draws the beam former's standing beam in the world: a tile whose beam length is above one is
 * centred, rotated from +Y onto its facing, and handed to BeaconRenderHelper with the world's time
 * value, all inside one matrix push and pop.
 */
package com.evrerio.gtnl.common.render.beamformer;

import appeng.client.render.BaseBlockRender;

import com.evrerio.gtnl.common.block.blocks.BlockBeamFormer;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

/**
 * The beam former's tile renderer: the end holding a standing beam draws it to its partner, as a
 * beacon beam turned from +Y to its facing.
 */
public class BeamFormerRender extends BaseBlockRender<BlockBeamFormer, TileEntityBeamFormer> {

    private static final float[] BEAM = { 0.55f, 0.85f, 1.0f };

    @Override
    public void renderTile(BlockBeamFormer block, TileEntityBeamFormer tile, Tessellator tess, double x, double y,
        double z, float partialTicks, RenderBlocks renderer) {
        int length = tile.getBeamLength();
        // The helper gets length - 1 below, which here would be zero or less; length 5, for
        // example, passes 4.
        if (length <= 1) return;
        GL11.glPushMatrix();
        // Moving to the block centre makes the rotations pivot about the middle of the block
        // rather than its corner.
        GL11.glTranslated(x + 0.5, y + 0.5, z + 0.5);
        // UP and any other value fall to the empty default and need no turn; DOWN takes a half
        // turn about X, the other four a quarter turn about X or Z.
        switch (tile.getFacing()) {
            case DOWN -> GL11.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
            case NORTH -> GL11.glRotatef(-90.0F, 1.0F, 0.0F, 0.0F);
            case SOUTH -> GL11.glRotatef(90.0F, 1.0F, 0.0F, 0.0F);
            case EAST -> GL11.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);
            case WEST -> GL11.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
            default -> {}
        }
        // The -0.5 offsets bring the origin back to the block corner inside the rotated frame; the
        // world's time from func_82737_E drives the beam's animation.
        BeaconRenderHelper.renderBeamSegment(-0.5, -0.5, -0.5, partialTicks, 1.0,
            tile.func_145831_w().func_82737_E(), 1, length - 1, BEAM, 0.2, 0.25);
        GL11.glPopMatrix();
    }
}
