/*
 * Draws a fading coloured band along each screen edge in first person after the player is hit.
 * hit() stores the start time, lifetime, colour and, optionally, a unit direction toward the hit
 * origin in shared static state. overlay() runs before the helmet overlay each frame, works out
 * the flash's age from that state and draws four gradient strips. Their alpha fades in and then
 * falls off quadratically, and each edge is weighted by how far the direction points toward it.
 * clear() ends the flash by moving its start time far into the past.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/**
 * Coloured screen-edge flash drawn as a first-person overlay when the player is hit. The edges
 * facing the hit origin flare brighter, and a save runs longer.
 */
@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class CelestweaveScreenGlow {

    /**
     * Lifetimes are in the units of Minecraft.func_71386_F, milliseconds; a save lasts twice as
     * long as a plain hit.
     */
    private static final int HIT_LIFETIME = 450;
    private static final int SAVE_LIFETIME = 900;
    private static final float HIT_ALPHA = 0.32F;
    private static final float SAVE_ALPHA = 0.55F;
    private static final float BASE = 0.35F;
    private static final double HIT_HEIGHT = 0.5;
    private static final double MIN_DISTANCE = 0.4;

    /**
     * A quarter of Long.MIN_VALUE lies far in the past, yet the current time minus it does not
     * overflow, so the age stays a large positive value and the flash is skipped.
     */
    private static long born = Long.MIN_VALUE / 4;
    private static int lifetime = HIT_LIFETIME;
    private static int rgb;
    private static boolean save;
    private static boolean directional;
    /**
     * Only rewritten when the hit is directional; otherwise the old value stays but is not read.
     */
    private static Vec3d direction = Vec3d.ZERO;

    /** Starts the flash. {@code omni} lights all edges evenly. */
    static void hit(CelestweaveClientEvents.HitOrigin origin, int glowColor, boolean saved, boolean omni) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return;
        }
        Vec3d offset = origin.offset(player, HIT_HEIGHT);
        double length = offset.length();
        // Origins within 0.4 of the offset point fall back to even edges, which also avoids
        // dividing by a near-zero length.
        directional = !omni && length > MIN_DISTANCE;
        if (directional) {
            direction = new Vec3d(offset.x() / length, offset.y() / length, offset.z() / length);
        }
        born = Minecraft.func_71386_F();
        lifetime = saved ? SAVE_LIFETIME : HIT_LIFETIME;
        rgb = ColorMath.mixWhite(glowColor, 0.15F);
        save = saved;
    }

    /** Drops the flash. */
    static void clear() {
        born = Long.MIN_VALUE / 4;
    }

    @SubscribeEvent
    public static void overlay(RenderGameOverlayEvent.Pre event) {
        // Filtering on HELMET makes the strips draw once per frame, at that overlay element's pre
        // phase.
        if (event.type != RenderGameOverlayEvent.ElementType.HELMET) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        // Drawn only when the player is the camera entity and the view is first person.
        if (player == null || minecraft.field_71451_h != player
            || minecraft.field_71474_y.field_74320_O != 0) {
            return;
        }
        long age = Minecraft.func_71386_F() - born;
        // A negative age means the clock went backwards; an age at or past the lifetime means the
        // flash is over.
        if (age < 0 || age >= lifetime) {
            return;
        }

        float progress = (float) age / lifetime;
        // The first factor fades in over 50 ms, then the alpha falls off with the square of the
        // remaining time; e.g. a hit at age 225 of 450 gives 1 * 0.5 * 0.5 * 0.32 = 0.08.
        float alpha = Math.min(1F, age / 50F) * (1F - progress) * (1F - progress) * (save ? SAVE_ALPHA : HIT_ALPHA);
        float top = 1F, bottom = 1F, left = 1F, right = 1F;
        if (directional) {
            // A positive lateral value brightens the right edge and dims the left edge toward
            // BASE; the vertical component does the same for top and bottom.
            double side = CelestweaveClientEvents.HitOrigin.lateral(direction, player.field_70177_z);
            top = weight(direction.y());
            bottom = weight(-direction.y());
            left = weight(-side);
            right = weight(side);
        }

        int width = event.resolution.func_78326_a();
        int height = event.resolution.func_78328_b();
        // Strips are 22% of the shorter screen side, e.g. 240 tall gives 52.8.
        float thickness = Math.min(width, height) * 0.22F;
        float red = ColorMath.red(rgb);
        float green = ColorMath.green(rgb);
        float blue = ColorMath.blue(rgb);

        // Popped in finally, so the depth, blend and shading changes below never leak into later
        // overlay rendering.
        GL11.glPushAttrib(GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT
            | GL11.GL_LIGHTING_BIT);
        try {
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            // Destination factor ONE adds the colour onto the scene, so the flash can only
            // brighten it.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // Smooth shading lets colour blend from the opaque outer vertices to the transparent
            // inner ones.
            GL11.glShadeModel(GL11.GL_SMOOTH);

            Tessellator tessellator = Tessellator.field_78398_a;
            tessellator.func_78382_b();
            // each strip fades from the outer screen edge to transparent at its inner edge
            edge(tessellator, 0, 0, width, 0, width - thickness, thickness, thickness, thickness, red, green, blue, alpha * top);
            edge(tessellator, width, height, 0, height, thickness, height - thickness, width - thickness, height - thickness, red, green, blue, alpha * bottom);
            edge(tessellator, 0, height, 0, 0, thickness, thickness, thickness, height - thickness, red, green, blue, alpha * left);
            edge(tessellator, width, 0, width, height, width - thickness, height - thickness, width - thickness, thickness, red, green, blue, alpha * right);
            tessellator.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Edges facing away keep the BASE of 0.35, and closer alignment adds up to 0.845 more, capped
     * at 1; e.g. an amount of 0.5 gives 0.35 + 0.4225 = 0.7725.
     */
    private static float weight(double amount) {
        return Math.min(1F, BASE + 0.8449999F * (float) Math.max(0, amount));
    }

    /**
     * Emits one trapezoid with both outer vertices at the given alpha and both inner vertices at
     * zero. The order outer0, outer1, inner1, inner0 walks around the quad; for the top strip that
     * is (0,0), (w,0), (w-t,t), (t,t), so neighbouring strips meet at mitred corners.
     */
    private static void edge(Tessellator tessellator, float outerX0, float outerY0, float outerX1, float outerY1,
                             float innerX1, float innerY1, float innerX0, float innerY0,
                             float red, float green, float blue, float alpha) {
        tessellator.func_78369_a(red, green, blue, alpha);
        tessellator.func_78377_a(outerX0, outerY0, 0);
        tessellator.func_78377_a(outerX1, outerY1, 0);
        tessellator.func_78369_a(red, green, blue, 0);
        tessellator.func_78377_a(innerX1, innerY1, 0);
        tessellator.func_78377_a(innerX0, innerY0, 0);
    }
}
