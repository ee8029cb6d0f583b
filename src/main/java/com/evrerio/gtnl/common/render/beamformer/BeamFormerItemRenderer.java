/*
 * Draws the beam former item as two untextured, coloured cubes in a single Tessellator batch,
 * wrapped in a matrix push and pop and with texturing and blending switched for the draw, for
 * every item render type.
 */
package com.evrerio.gtnl.common.render.beamformer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.common.util.ForgeDirection;

import org.lwjgl.opengl.GL11;

/**
 * Item form of the beam former: a small cube with a short beam stub on top.
 */
@SideOnly(Side.CLIENT)
public class BeamFormerItemRenderer implements IItemRenderer {

    /**
     * Colour components handed to drawCube; BEAM holds the same values as the placed beam in
     * BeamFormerRender, so the item stub matches it.
     */
    private static final float[] BODY = { 0.35f, 0.35f, 0.4f };
    private static final float[] BEAM = { 0.55f, 0.85f, 1.0f };

    @Override
    public boolean handleRenderType(ItemStack item, ItemRenderType type) {
        // Returning true for any type makes this renderer handle entity, inventory and held views
        // alike.
        return true;
    }

    @Override
    public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
        return true;
    }

    @Override
    public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
        GL11.glPushMatrix();
        // Entity and inventory renders are centred on the origin; the held forms start at the
        // block corner.
        if (type == ItemRenderType.ENTITY || type == ItemRenderType.INVENTORY) {
            // Shifting by half a block on each axis moves the body centre from (0.5, 0.375, 0.5)
            // to (0, -0.125, 0).
            GL11.glTranslated(-0.5, -0.5, -0.5);
        }
        // Texturing is off so the flat colours show, and blending lets alpha take effect; both are
        // switched back after drawing.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        Tessellator tessellator = Tessellator.field_78398_a;
        // Both cubes go into one batch that is drawn at func_78381_a, so the GL state set above
        // applies to all their faces.
        tessellator.func_78382_b();
        RenderUtils.drawCube(tessellator, 0.5, 0.375, 0.5, 0.75, 0.75, 0.75, BODY, EnumSet.allOf(ForgeDirection.class));
        RenderUtils.drawCube(tessellator, 0.5, 0.875, 0.5, 0.25, 0.25, 0.25, BEAM, EnumSet.allOf(ForgeDirection.class));
        tessellator.func_78381_a();
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Popping undoes the translation so later item renders are not offset.
        GL11.glPopMatrix();
    }
}
