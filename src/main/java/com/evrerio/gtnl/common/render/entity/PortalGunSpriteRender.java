/*
 * Draws the sprite-sheet portal as a textured quad whose width and height grow with the open
 * progress and fall with the close progress. The portal's age picks one frame from the sheet. The
 * shared begin, bind, quad and end helpers in PortalGunPortalRender set the layer up, and begin
 * must always be paired with end.
 */
package com.evrerio.gtnl.common.render.entity;

import com.gtnllib.client.fx.FxEasing;
import com.evrerio.gtnl.client.portalgun.PortalGunPortalFx;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/** Sprite-sheet portal: grows out to the size, frame-advances while it lives, and shrinks as it closes. */
@SideOnly(Side.CLIENT)
public class PortalGunSpriteRender {

    /** Alpha of the additive copy laid over the base. */
    private static final float GLOW_ALPHA = 0.30F;

    /**
     * Both scales are multiplied by shrink, which stays at 1 until CLOSE_HOLD and then eases to 0.
     * Width uses back-easing, which overshoots, while height eases cubically.
     */
    public static float widthScale(float openProgress, float closeProgress) {
        return FxEasing.easeOutBack(openProgress) * PortalGunPortalRender.shrink(closeProgress);
    }

    public static float heightScale(float openProgress, float closeProgress) {
        return FxEasing.easeOutCubic(openProgress) * PortalGunPortalRender.shrink(closeProgress);
    }

    public static void render(EntityPortalGunPortal portal, PortalGunPortalEffect effect, double x, double y, double z, float partialTicks, float closeProgress, PortalGunPortalFx.Pose pose) {
        float openProgress = portal.openProgress(partialTicks);
        float sx = widthScale(openProgress, closeProgress);
        float sy = heightScale(openProgress, closeProgress);
        // Skips drawing while either axis is nearly zero, such as at openProgress 0 or at the end
        // of a close.
        if (sx <= 0.01F || sy <= 0.01F) return;

        int frame = PortalGunPortalRender.sheetFrame(effect, portal.field_70173_aa + partialTicks);
        // Frames are stacked down the sheet; with 4 frames, frame 2 maps to v 0.5 to 0.75.
        double v0 = frame / (double) effect.frames;
        double v1 = (frame + 1) / (double) effect.frames;

        PortalGunPortalRender.begin(portal, x, y, z, pose);
        // The finally block keeps the pushed matrix and attributes balanced even if drawing
        // throws.
        try {
            GL11.glScalef(sx, sy, 1);
            PortalGunPortalRender.bind(effect);

            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            PortalGunPortalRender.quad(effect.halfWidth(), effect.halfHeight(), 0, 1, v0, v1, 1.0F);

            // This second pass adds the same frame on top at GLOW_ALPHA to brighten it.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            PortalGunPortalRender.quad(effect.halfWidth(), effect.halfHeight(), 0, 1, v0, v1, GLOW_ALPHA);
        } finally {
            PortalGunPortalRender.end();
        }
    }
}
