/*
 * Renders the portal gun orb entity in one of two styles chosen by the client config effect. Its
 * head point is the entity's interpolated centre passed through the orb trail follow, at half the
 * entity height. The jet style draws a tapered, wobbling streak behind the head along its heading.
 * The other style draws two pulsing radial glows, the outer one in the glow colour and the inner
 * one in the core colour.
 */
package com.evrerio.gtnl.common.render.entity;

import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.portalgun.PortalGunOrbTrail;
import com.evrerio.gtnl.common.entity.EntityPortalGunOrb;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

@SideOnly(Side.CLIENT)
public class PortalGunOrbRender extends Render {

    private static final double JET_LENGTH = 1.4;
    private static final double JET_WIDTH = 0.11;
    private static final double JET_CORE = 0.03;
    private static final int JET_POINTS = 8;

    @Override
    public void func_76986_a(Entity entity, double hx, double hy, double hz, float yaw, float partial) {
        // Any other entity passed to this renderer is ignored.
        if (!(entity instanceof EntityPortalGunOrb)) return;
        EntityPortalGunOrb orb = (EntityPortalGunOrb) entity;
        // Age in ticks plus the partial tick, giving animation a smooth time value.
        float time = entity.field_70173_aa + partial;
        PortalGunPortalEffect effect = ClientConfig.portalGunPortalEffect;
        Vec3d head = PortalGunOrbTrail.follow(orb, Vec3d.interpolated(entity, partial).add(0, entity.field_70131_O / 2f, 0), effect, partial);
        if (effect.orbStyle == PortalGunPortalEffect.OrbStyle.JET) {
            renderJet(head, PortalGunOrbTrail.heading(entity), time, effect);
            return;
        }
        // Oscillates the outer glow size between 0.85 and 1.15 times 0.45.
        float pulse = 1.0f + 0.15f * (float)Math.sin(time * 1.3);
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            ColorMath.tessellateArgb(Tessellator.field_78398_a, effect.glowColor);
            FxRenderHelper.glow(head, 0.45 * pulse, time * 0.2f);
            ColorMath.tessellateArgb(Tessellator.field_78398_a, effect.coreColor);
            FxRenderHelper.glow(head, 0.18, -time * 0.3f);
        });
    }

    private static void renderJet(Vec3d head, Vec3d heading, float time, PortalGunPortalEffect effect) {
        // The points are built once, so all three passes below share the same wobble.
        Vec3d[] points = new Vec3d[JET_POINTS];
        Vec3d side = Vec3d.rightOf(heading);
        for (int i = 0; i < JET_POINTS; i++) {
            // t runs from 0 at the head to 1 at the tail in seven equal steps, moving each point
            // back along the heading by up to JET_LENGTH.
            double t = i / (double)(JET_POINTS - 1);
            // Side wobble grows with t up to 0.04, so the head point stays on the path; each
            // point's phase is offset by 1.3.
            points[i] = head.subtract(heading.scale(JET_LENGTH * t))
                .add(side.scale(0.04 * t * Math.sin(time * 1.7 + i * 1.3)));
        }
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.STREAK, () -> {
            ColorMath.tessellateArgb(Tessellator.field_78398_a, effect.glowColor);
            // Each of the seven segments joins neighbouring points, with widths tapering from the
            // head.
            for (int i = 1; i < JET_POINTS; i++) FxRenderHelper.glowRibbon(points[i - 1], points[i], jetWidth(i - 1, JET_WIDTH), jetWidth(i, JET_WIDTH));
        });
        FxRenderHelper.render(() -> {
            // A near-opaque white core ribbon is drawn over the coloured streak.
            for (int i = 1; i < JET_POINTS; i++) FxRenderHelper.ribbon(points[i - 1], points[i], jetWidth(i - 1, JET_CORE), 1f, 1f, 1f, 0.95f);
        });
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            ColorMath.tessellateArgb(Tessellator.field_78398_a, effect.coreColor);
            FxRenderHelper.glow(head, 0.16, time * 0.4f);
        });
    }

    private static double jetWidth(int index, double width) {
        // Linear taper: index 0 gives the full width and index 7 gives 0.15 of it, so JET_WIDTH
        // 0.11 ends at 0.0165.
        return width * (1.0 - (index / (double)(JET_POINTS - 1)) * 0.85);
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return null;
    }
}
