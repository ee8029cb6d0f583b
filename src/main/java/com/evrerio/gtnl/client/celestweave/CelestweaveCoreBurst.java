package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.utils.ColorMath;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

/**
 * The core-hit overlay drawn at the {@code core.shock} anchor: a bright flash, five main cracks with
 * side branches growing outward, an expanding hexagon and a ring of embers. Directed hits aim the
 * cracks and embers along the hit direction; hits with a power above 1 play slower and larger.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveCoreBurst {

    private static final int CRACKS = 5;
    private static final int STEPS = 5;
    private static final int EMBERS = 8;
    private static final int SEGMENTS = 24;
    private static final float LIFETIME = 620f;
    /** Depth at which all burst geometry is drawn. */
    private static final float Z = -0.06f;

    /**
     * Renders the burst for the entity's last hit, if it is still within its lifetime.
     *
     * @param model  the armor model used to enter the anchor transform
     * @param frames the frames whose {@code core.shock} frame positions the burst
     * @param state  the entity's client state providing the hit time, power and direction
     * @param look   the active look, used for the glow color
     * @param pose   the pose the anchor transform is taken from
     */
    static void render(CelestweaveArmorModel model, CelestweaveFrames frames, CelestweaveClientState state,
        CelestweaveLook look, CelestweavePose pose, float scale) {
        CelestweaveFrames.Frame frame = frames.frame("core.shock");
        if (frame == null || frame.bone < 0) return;
        // Channeled hits run their clock 1.5x slower, so the 620 ms lifetime lasts 930 ms, and
        // they draw 1.4x larger.
        boolean channeled = state.hitPower > 1f;
        // Milliseconds, matching hitAt.
        float age = (Minecraft.func_71386_F() - state.hitAt) / (channeled ? 1.5f : 1f);
        // NEVER yields an age far past LIFETIME, so bodies never hit draw nothing.
        if (age < 0 || age >= LIFETIME) return;
        float weight = channeled ? 1.4f : 1f;
        int color = look.glowColor;

        GL11.glPushMatrix();
        // Pushed first so the pop below undoes the anchor transform.
        model.enterAnchor(frame.bone, frame, pose, scale);

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        // Additive blending lets overlapping cracks and glows brighten, with alpha scaling each
        // contribution.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); // additive

        Tessellator tessellator = Tessellator.field_78398_a;
        // Every part emits four vertices per quad into this single batch.
        tessellator.func_78382_b();

        flash(tessellator, age, weight, color);
        cracks(tessellator, age, weight, color, state);
        hexagon(tessellator, age, weight, color);
        embers(tessellator, age, weight, color, state);

        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glPopMatrix();
    }

    /** The central flash: white disc growing to 2.0 units, fading out over ~200 ms. */
    private static void flash(Tessellator t, float age, float weight, int color) {
        float luma = 1f - age / 200f;
        if (luma <= 0f) return;
        float radius = (1.2f + 0.8f * FxEasing.easeOutCubic(age / 90f)) * weight;
        int edge = ColorMath.mixWhite(color, 0.30f);
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2 * i / SEGMENTS;
            double a1 = Math.PI * 2 * (i + 1) / SEGMENTS;
            ColorMath.tessellate(t, 0xffffff, luma);
            // The centre is sent twice, so each quad collapses to a wedge. Smooth shading fades it
            // from white at the centre to a transparent rim.
            t.func_78377_a(0, 0, Z);
            t.func_78377_a(0, 0, Z);
            ColorMath.tessellate(t, edge, 0f);
            t.func_78377_a(Math.cos(a1) * radius, Math.sin(a1) * radius, Z);
            t.func_78377_a(Math.cos(a0) * radius, Math.sin(a0) * radius, Z);
        }
    }

    /**
     * The crack base angle: evenly spread with random jitter when undirected; when directed,
     * fanned around the hit direction with the main crack (index 2) pointing straight along it.
     */
    private static double baseAngle(CelestweaveClientState state, int index, Random rng) {
        // Undirected cracks sit 72 degrees apart plus up to 0.6 rad of jitter. Directed cracks
        // span -0.76 to +0.76 rad around the hit.
        if (!state.hitDirectional) return Math.PI * 2 * index / CRACKS + rng.nextFloat() * 0.6;
        return Math.atan2(state.hitDirectionY, state.hitDirectionX) + (index - 2) * 0.38;
    }

    /** Five main cracks with random walks and side branches, growing outward with time. */
    private static void cracks(Tessellator t, float age, float weight, int color, CelestweaveClientState state) {
        float life = Math.min(1f, age / 520f);
        // This stays bright longer than a linear fade: 0.75 at 260 ms and 0 at 520 ms.
        float alpha = 1f - life * life;
        if (alpha <= 0f) return;
        // Pure white for the first 120 ms, then the whitening shrinks and reaches none at life
        // 0.6.
        int core = age < 120f ? 0xffffff : ColorMath.mixWhite(color, Math.max(0f, 0.6f - life));
        float grow = FxEasing.easeOutCubic(age / 110f);
        // Seeding with the hit time gives the same crack shapes every frame of one hit. Any change
        // to how random values are drawn reshapes all cracks.
        Random rng = new Random(state.hitAt);
        for (int i = 0; i < CRACKS; i++) {
            double angle = baseAngle(state, i, rng);
            // Directed hits make the main crack 4.8 long and the others 3.2. Undirected cracks are
            // all 3.3, each times weight.
            float length = (state.hitDirectional ? 3.2f + (i == 2 ? 1.6f : 0f) : 3.3f) * weight;
            branch(t, Math.cos(angle) * 1.2, Math.sin(angle) * 1.2, angle,
                length * grow, 0.22f, true, rng, core, alpha);
        }
    }

    /** A jittered random-walk crack with an 80% chance of a side branch after its second step. */
    private static void branch(Tessellator t, double x, double y, double angle, float length,
        float width, boolean allowBranch, Random rng, int color, float alpha) {
        double stride = length / STEPS;
        for (int s = 1; s <= STEPS; s++) {
            angle += (rng.nextFloat() - 0.5f) * 0.9f;
            double nx = x + Math.cos(angle) * stride;
            double ny = y + Math.sin(angle) * stride;
            // Width tapers per step to 1, 0.88, 0.76, 0.64 and 0.52.
            float wear = 1f - (s - 1f) / STEPS * 0.6f;
            // A wide faint glow is drawn under a narrow full-alpha core.
            segment(t, x, y, nx, ny, width * 2.6f * wear, color, alpha * 0.30f); // glow
            segment(t, x, y, nx, ny, width * wear, color, alpha);                // core
            x = nx;
            y = ny;
            // Branches pass false, so branching is one level deep. A branch is 45% as long, 55% as
            // wide and 80% as bright, angled 0.7 rad off the crack.
            if (allowBranch && s == 2 && rng.nextFloat() < 0.8f) {
                branch(t, x, y, angle + (rng.nextBoolean() ? -0.7 : 0.7), length * 0.45f,
                    width * 0.55f, false, rng, color, alpha * 0.8f);
            }
        }
    }

    /** A quad of the given width from a to b; widths in units. */
    private static void segment(Tessellator t, double ax, double ay, double bx, double by,
        float width, int color, float alpha) {
        double dx = bx - ax;
        double dy = by - ay;
        double length = Math.sqrt(dx * dx + dy * dy);
        // Skips zero-length segments, which would divide by zero below.
        if (length < 1e-4) return;
        // Perpendicular offset of half the width to each side.
        double px = -dy / length * width * 0.5;
        double py = dx / length * width * 0.5;
        ColorMath.tessellate(t, color, alpha);
        t.func_78377_a(ax - px, ay - py, Z);
        t.func_78377_a(ax + px, ay + py, Z);
        t.func_78377_a(bx + px, by + py, Z);
        t.func_78377_a(bx - px, by - py, Z);
    }

    /** The hexagon shockwave: expands from 1.5 to 3.5 units over ~260 ms, fading with (1 - t)^1.5. */
    private static void hexagon(Tessellator t, float age, float weight, int color) {
        float progress = age / 260f;
        if (progress >= 1f) return;
        float radius = (1.5f + 2.0f * FxEasing.easeOutCubic(progress)) * weight;
        float alpha = (float) Math.pow(1f - progress, 1.5);
        int tint = ColorMath.mixWhite(color, 0.60f * (1f - progress));
        for (int i = 0; i < 6; i++) {
            // The pi/6 offset puts a corner at the top.
            double a0 = i * Math.PI / 3 + Math.PI / 6;
            double a1 = a0 + Math.PI / 3;
            segment(t, Math.cos(a0) * radius, Math.sin(a0) * radius,
                Math.cos(a1) * radius, Math.sin(a1) * radius, 0.50f, tint, alpha * 0.35f);
            segment(t, Math.cos(a0) * radius, Math.sin(a0) * radius,
                Math.cos(a1) * radius, Math.sin(a1) * radius, 0.18f, tint, alpha);
        }
    }

    /** Embers: small diamonds drifting outward from the core, shrinking and fading over ~500 ms. */
    private static void embers(Tessellator t, float age, float weight, int color, CelestweaveClientState state) {
        float life = age / 500f;
        if (life >= 1f) return;
        // A different seed from the cracks so embers do not follow the crack pattern.
        Random rng = new Random(state.hitAt ^ 0x5deece66dL);
        double bias = state.hitDirectional ? Math.atan2(state.hitDirectionY, state.hitDirectionX) : 0;
        int tint = ColorMath.mixWhite(color, 0.50f);
        float size = 0.18f * (1f - life) + 0.06f;
        for (int i = 0; i < EMBERS; i++) {
            double angle;
            if (state.hitDirectional) {
                // The eight embers sit at offsets from -3.5 to 3.5 steps of 0.30 rad, about ±1.05
                // rad, plus up to 0.2 of jitter.
                angle = bias + (i - 3.5) * 0.30 + rng.nextFloat() * 0.20;
            } else {
                angle = Math.PI * 2 * i / EMBERS + rng.nextFloat() * 0.4;
            }
            // Embers start at 1.4 and ease outward, each scaled by 0.7 to 1.2. At life 0.5 the
            // factor is 1 - exp(-2), about 0.86.
            double distance = 1.4 + 3.4 * (1 - Math.exp(-life * 4)) * (0.7 + rng.nextFloat() * 0.5);
            distance *= weight;
            double x = Math.cos(angle) * distance;
            double y = Math.sin(angle) * distance;
            ColorMath.tessellate(t, tint, 1f - life);
            t.func_78377_a(x, y - size, Z);
            t.func_78377_a(x + size, y, Z);
            t.func_78377_a(x, y + size, Z);
            t.func_78377_a(x - size, y, Z);
        }
    }
}
