/*
 * Draws a scrolling, turning, beacon-style beam column with the vanilla beam texture in two
 * batches. The first batch is a narrow core whose square cross-section turns over time, drawn at
 * alpha 0.8 with depth writes on. The second batch is a wider, fixed, axis-aligned glow drawn at
 * alpha 0.125 with depth writes off. Both use additive blending and the same texture scroll
 * offset, and the attribute groups pushed at the start are popped in finally.
 */
package com.evrerio.gtnl.common.render.beamformer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class BeaconRenderHelper {
    private static final ResourceLocation BEACON_BEAM_TEXTURE = new ResourceLocation("textures/entity/beacon_beam.png");

    /**
     * Fractional part in the range 0 to 1, also for negatives: 2.75 gives 0.75 and -0.3 gives 0.7.
     */
    private static double frac(double value) {
        return value - Math.floor(value);
    }

    public static void renderBeamSegment(double x, double y, double z, double partialTicks, double textureScale,
        double totalWorldTime, int yOffset, double height, float[] colors, double beamRadius, double glowRadius) {
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
            | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_CURRENT_BIT);
        try {
            Minecraft.func_71410_x().field_71446_o
                .func_110577_a(BEACON_BEAM_TEXTURE);
            // World-relative top of the column; the bottom is yOffset, so a negative height puts
            // the top below the start.
            double i = yOffset + height;
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);
            GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
            GL11.glDisable(GL11.GL_LIGHTING);
            // The core batch writes depth; the glow batch below turns depth writes off before it
            // draws.
            GL11.glDepthMask(true);
            GL11.glEnable(GL11.GL_BLEND);
            // Source-alpha with one as the destination factor adds the beam colour onto what is
            // already drawn.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            Tessellator tess = Tessellator.field_78398_a;
            double d0 = totalWorldTime + partialTicks;
            // Flips the scroll direction with the beam direction, so the texture always moves
            // along the beam.
            double d1 = height < 0.0D ? d0 : -d0;
            // Scroll offset in 0 to 1 taken from time: d0 12.5 with a positive height gives d1
            // -12.5, then -2.5 - floor(-1.25) = -0.5, and frac gives 0.5.
            double d2 = frac(d1 * 0.2D - Math.floor(d1 * 0.1D));
            float r = colors[0];
            float g = colors[1];
            float b = colors[2];
            // Turn angle of the core, falling by 0.0375 radians per tick.
            double d3 = d0 * -0.0375D + 0.7853981633974483D;
            double d4 = Math.sin(d3) * beamRadius;
            double d6 = Math.cos(d3) * beamRadius;
            // The four corners lie at angle d3 and at quarter turns from it, all at distance
            // beamRadius from the block centre (0.5, 0.5); the four pairs are (d5, d7), (d9, d11),
            // (d12, d13) and (d8, d10).
            double d5 = 0.5D - d4;
            double d7 = 0.5D + d6;
            double d9 = 0.5D + d6;
            double d11 = 0.5D + d4;
            double d8 = 0.5D - d6;
            double d10 = 0.5D - d4;
            double d12 = 0.5D + d4;
            double d13 = 0.5D - d6;
            double d14 = -1.0D + d2;
            // Texture repeats grow as the core thins: height 10, textureScale 1 and beamRadius 0.2
            // span 25 units of V.
            double d15 = height * textureScale * (0.5D / beamRadius) + d14;
            float alpha = 0.8f;
            tess.func_78382_b();
            tess.func_78380_c(0xF000F0);
            tess.func_78369_a(r, g, b, alpha);
            // Sixteen vertices give four side faces, each joining two corners from yOffset up to
            // the top, with U running 0 to 1 across the face.
            tess.func_78374_a(x + d5, y + yOffset, z + d7, 0.0D, d14);
            tess.func_78374_a(x + d5, y + i, z + d7, 0.0D, d15);
            tess.func_78374_a(x + d9, y + i, z + d11, 1.0D, d15);
            tess.func_78374_a(x + d9, y + yOffset, z + d11, 1.0D, d14);
            tess.func_78374_a(x + d9, y + yOffset, z + d11, 0.0D, d14);
            tess.func_78374_a(x + d9, y + i, z + d11, 0.0D, d15);
            tess.func_78374_a(x + d12, y + i, z + d13, 1.0D, d15);
            tess.func_78374_a(x + d12, y + yOffset, z + d13, 1.0D, d14);
            tess.func_78374_a(x + d12, y + yOffset, z + d13, 0.0D, d14);
            tess.func_78374_a(x + d12, y + i, z + d13, 0.0D, d15);
            tess.func_78374_a(x + d8, y + i, z + d10, 1.0D, d15);
            tess.func_78374_a(x + d8, y + yOffset, z + d10, 1.0D, d14);
            tess.func_78374_a(x + d8, y + yOffset, z + d10, 0.0D, d14);
            tess.func_78374_a(x + d8, y + i, z + d10, 0.0D, d15);
            tess.func_78374_a(x + d5, y + i, z + d7, 1.0D, d15);
            tess.func_78374_a(x + d5, y + yOffset, z + d7, 1.0D, d14);
            tess.func_78381_a();
            // The translucent glow then blends over the core without writing depth.
            GL11.glDepthMask(false);
            // The glow corners form a fixed square of half-width glowRadius around the block
            // centre, ignoring the turn angle.
            d5 = 0.5D - glowRadius;
            d7 = 0.5D - glowRadius;
            d9 = 0.5D + glowRadius;
            d11 = 0.5D - glowRadius;
            d8 = 0.5D - glowRadius;
            d10 = 0.5D + glowRadius;
            d12 = 0.5D + glowRadius;
            d13 = 0.5D + glowRadius;
            d14 = -1.0D + d2;
            // The glow's V span ignores the radius, so height 10 at scale 1 gives 10.
            d15 = height * textureScale + d14;
            tess.func_78382_b();
            tess.func_78380_c(0xF000F0);
            tess.func_78369_a(r, g, b, 0.125f);
            tess.func_78374_a(x + d5, y + yOffset, z + d7, 0.0D, d14);
            tess.func_78374_a(x + d5, y + i, z + d7, 0.0D, d15);
            tess.func_78374_a(x + d9, y + i, z + d11, 1.0D, d15);
            tess.func_78374_a(x + d9, y + yOffset, z + d11, 1.0D, d14);
            tess.func_78374_a(x + d9, y + yOffset, z + d11, 0.0D, d14);
            tess.func_78374_a(x + d9, y + i, z + d11, 0.0D, d15);
            tess.func_78374_a(x + d12, y + i, z + d13, 1.0D, d15);
            tess.func_78374_a(x + d12, y + yOffset, z + d13, 1.0D, d14);
            tess.func_78374_a(x + d12, y + yOffset, z + d13, 0.0D, d14);
            tess.func_78374_a(x + d12, y + i, z + d13, 0.0D, d15);
            tess.func_78374_a(x + d8, y + i, z + d10, 1.0D, d15);
            tess.func_78374_a(x + d8, y + yOffset, z + d10, 1.0D, d14);
            tess.func_78374_a(x + d8, y + yOffset, z + d10, 0.0D, d14);
            tess.func_78374_a(x + d8, y + i, z + d10, 0.0D, d15);
            tess.func_78374_a(x + d5, y + i, z + d7, 1.0D, d15);
            tess.func_78374_a(x + d5, y + yOffset, z + d7, 1.0D, d14);
            tess.func_78381_a();
        } finally {
            // Restores the attribute groups pushed above, even if drawing throws.
            GL11.glPopAttrib();
        }
    }
}
