/*
 * Draws the railgun charge feedback: a registered HUD element showing a bolt icon that fills from
 * the bottom as charge builds, and a full-screen shader tint during charging. Both take charge
 * units from RailgunCharge and turn them into a fill fraction and a color. The fraction is units /
 * FULL_CHARGE_UNITS, capped at 1. chargeRgb blends a four-color palette across the charge tier
 * thresholds. The HUD editor preview draws the bolt at a fixed 60% fill.
 */
package com.evrerio.gtnl.client.railgun;

import static org.lwjgl.opengl.GL11.*;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.hud.HudEditor;
import com.gtnllib.client.hud.HudElement;
import com.gtnllib.client.hud.HudLayout;
import com.gtnllib.client.hud.HudRegistry;
import com.gtnllib.client.hud.HudTiming;
import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;
import com.evrerio.gtnl.common.railgun.RailgunData;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunHudRenderer {

    private static final ResourceLocation BOLT_EMPTY = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/railgun/charge_bolt_empty.png");
    private static final ResourceLocation BOLT_FILL = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/railgun/charge_bolt_fill.png");
    private static final ResourceLocation BOLT_HIGHLIGHT = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/railgun/charge_bolt_highlight.png");

    private static final int ICON_WIDTH = 13;
    private static final int ICON_HEIGHT = 19;
    private static final float OVERLAY_INTENSITY = 0.75F;
    private static final float PREVIEW_PROGRESS = 0.6F;

    /**
     * COLORS[i] is the exact color at COLOR_STOPS[i]; the two arrays must keep the same length and
     * ascending stops.
     */
    private static final int[] COLORS = { 0x3C6E8F, 0x50CFFF, 0x8798FF, 0xFF509A };
    private static final float[] COLOR_STOPS = { 0.0F, RailgunChargeTier.EHV1.chargeTicks,
        RailgunChargeTier.EHV2.chargeTicks, RailgunChargeTier.EHV3.chargeTicks };

    private static final float BOLT_HALF_WIDTH = ICON_WIDTH / 2.0F;
    /**
     * BOLT_OFFSET is 10 and BOLT_CLEAR_OFFSET is 26, used when the crosshair area is reserved;
     * with half width 6.5 and scale 1 the x offset is 16.5 or 32.5.
     */
    private static final float BOLT_OFFSET = ICON_HEIGHT - 9.0F;
    private static final float BOLT_CLEAR_OFFSET = ICON_HEIGHT + 7.0F;

    /**
     * The element is in use while a railgun is held and active while charging; render draws the
     * live bolt and preview draws the editor sample.
     */
    public static final HudElement CHARGE = HudElement.builder("railgun_charge")
        .bounds(-7.0F, -10.0F, 7.0F, 10.0F)
        .offset(
            s -> (HudRegistry.crosshairReserved() ? BOLT_CLEAR_OFFSET : BOLT_OFFSET) + BOLT_HALF_WIDTH * s,
            HudElement.Offset.NONE)
        .lang("item.gtnl.railgun.hud.element.railgun_charge")
        .style(HudElement.STANDARD_STYLE)
        .timing(HudTiming.ACTIVE)
        .inUseWhen(() -> ElectromagneticRailgun.isHeld(Minecraft.func_71410_x().field_71439_g))
        .activeWhen(() -> RailgunCharge.charging(Minecraft.func_71410_x().field_71439_g))
        .preview((p, partialTicks) -> preview(p))
        .render(RailgunHudRenderer::render)
        .build();

    @SubscribeEvent
    public static void overlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.CROSSHAIRS) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        // The overlay is skipped when not charging, while the HUD editor is open, or when
        // field_74320_O is nonzero.
        if (!RailgunCharge.charging(player) || HudEditor.isOpen() || mc.field_71474_y.field_74320_O != 0) return;

        int w = event.resolution.func_78326_a();
        int h = event.resolution.func_78328_b();
        float units = RailgunCharge.units(player, event.partialTicks);

        drawOverlay(
            w,
            h,
            Math.min(1.0F, units / RailgunData.FULL_CHARGE_UNITS),
            chargeRgb(units));
    }

    private static void render(HudLayout.Placement p, float partialTicks) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // When not charging, units are 0, so drawBolt draws only the empty outline.
        float units = RailgunCharge.charging(player) ? RailgunCharge.units(player, partialTicks) : 0.0F;
        drawBolt(
            Minecraft.func_71410_x(),
            p,
            Math.min(1.0F, units / RailgunData.FULL_CHARGE_UNITS),
            chargeRgb(units));
    }

    private static void preview(HudLayout.Placement p) {
        drawBolt(Minecraft.func_71410_x(), p, PREVIEW_PROGRESS, chargeRgb(PREVIEW_PROGRESS * RailgunData.FULL_CHARGE_UNITS));
    }

    private static void drawOverlay(int width, int height, float progress, int rgb) {
        if (!ClientConfig.enableRailgunBloom || !ClientConfig.enableRailgunShaders) return;

        RailgunShaderEffect effect = RailgunShaderEffect.CHARGE;
        // A failed begin returns before attributes are pushed, so nothing needs restoring.
        if (!effect.begin()) return;

        glPushAttrib(GL_CURRENT_BIT | GL_DEPTH_BUFFER_BIT | GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT);
        try {
            // Milliseconds are wrapped to one hour before the float conversion, so time stays
            // within 0–3600 seconds and keeps float precision.
            effect.uniform1f("time", (float) ((System.currentTimeMillis() % 3_600_000L) / 1000.0));
            // Squaring makes the tint fade in slowly: progress 0.5 gives 0.25 × 0.75 = 0.1875.
            effect.uniform1f("progress", progress * progress * OVERLAY_INTENSITY);
            effect.uniform2f("screen", width, height);
            ColorMath.gl(rgb, 1.0F);
            glEnable(GL_BLEND);
            glDisable(GL_TEXTURE_2D);
            glDisable(GL_ALPHA_TEST);
            glDisable(GL_DEPTH_TEST);
            // Source-alpha-to-one blending adds the tint onto the scene instead of covering it.
            OpenGlHelper.func_148821_a(GL_SRC_ALPHA, GL_ONE, GL_ONE, GL_ZERO);
            glBegin(GL_QUADS);
            glTexCoord2f(0.0F, 0.0F);
            glVertex2f(0.0F, 0.0F);
            glTexCoord2f(1.0F, 0.0F);
            glVertex2f(width, 0.0F);
            glTexCoord2f(1.0F, 1.0F);
            glVertex2f(width, height);
            glTexCoord2f(0.0F, 1.0F);
            glVertex2f(0.0F, height);
            glEnd();
        } finally {
            effect.end();
            glPopAttrib();
        }
    }

    private static void drawBolt(Minecraft mc, HudLayout.Placement p, float progress, int rgb) {
        // At 0.6 progress this is round(11.4) = 11 of 19 rows.
        int filled = Math.round(ICON_HEIGHT * progress);
        glPushAttrib(GL_CURRENT_BIT | GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT);
        glPushMatrix();
        try {
            // The top-left corner is floored to whole pixels, so the scaled icon is centered on
            // the placement point without sub-pixel blur.
            glTranslatef((float) Math.floor(p.x() - BOLT_HALF_WIDTH * p.scale()), (float) Math.floor(p.y() - ICON_HEIGHT / 2.0F * p.scale()), 0.0F);
            glScalef(p.scale(), p.scale(), 1.0F);
            glEnable(GL_TEXTURE_2D);
            glEnable(GL_BLEND);
            OpenGlHelper.func_148821_a(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ZERO);
            float alpha = p.alpha();
            glColor4f(1.0F, 1.0F, 1.0F, alpha);
            mc.func_110434_K()
                .func_110577_a(BOLT_EMPTY);
            Gui.func_146110_a(0, 0, 0.0F, 0.0F, ICON_WIDTH, ICON_HEIGHT, ICON_WIDTH, ICON_HEIGHT);
            // This return still runs the finally, so the matrix and attributes are popped.
            if (filled <= 0) return;

            // The fill starts yOffset rows down, and the same value is used as the texture v, so
            // the bottom rows of the fill texture line up with the bottom of the empty icon.
            int yOffset = ICON_HEIGHT - filled;

            ColorMath.gl(rgb, alpha);
            mc.func_110434_K()
                .func_110577_a(BOLT_FILL);
            Gui.func_146110_a(0, yOffset, 0.0F, yOffset, ICON_WIDTH, filled, ICON_WIDTH, ICON_HEIGHT);

            // The highlight is drawn untinted over the same filled rows.
            glColor4f(1.0F, 1.0F, 1.0F, alpha);
            mc.func_110434_K()
                .func_110577_a(BOLT_HIGHLIGHT);
            Gui.func_146110_a(0, yOffset, 0.0F, yOffset, ICON_WIDTH, filled, ICON_WIDTH, ICON_HEIGHT);
        } finally {
            glPopMatrix();
            glPopAttrib();
        }
    }

    /**
     * Works piecewise-linearly: a value halfway between 0 and EHV1's chargeTicks gives a 50/50 mix
     * of the first two colors. Values at or below 0 give the first color, and values at or beyond
     * the last stop give the last.
     */
    private static int chargeRgb(float units) {
        if (units <= COLOR_STOPS[0]) return COLORS[0];
        for (int i = 1; i < COLOR_STOPS.length; i++) {
            if (units >= COLOR_STOPS[i]) continue;
            float t = (units - COLOR_STOPS[i - 1]) / (COLOR_STOPS[i] - COLOR_STOPS[i - 1]);
            return ColorMath.lerp(COLORS[i - 1], COLORS[i], t);
        }
        return COLORS[COLORS.length - 1];
    }
}
