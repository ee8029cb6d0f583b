package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmetic;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLivingBase;

import org.lwjgl.opengl.GL11;

/**
 * Electric arcs of the Celestweave: jagged lightning bridging model seams. Arcs live as
 * {@link CelestweaveArc} entries in {@link CelestweaveClientState#arcs}, aged out lazily; this
 * class spawns arcs per cosmetic channel ({@link #tick}), on impact ({@link #hit}), on dash
 * ({@link #dash}), sweeps them into a single additive pass ({@link #render}), and checks the
 * spawn caps.
 *
 * <p>
 * Client-only ({@link SideOnly}).
 */
@SideOnly(Side.CLIENT)
public class CelestweaveArcs {

    /**
     * One generator is shared by spawning, layout and flicker.
     */
    private static final Random RNG = new Random();

    // ----- Idle electricity -----

    /** Forked branches: 75% of the parent arc's spread, a fixed width, 60% of its lifetime. */
    private static final float FORK_SPREAD = 0.75f, FORK_WIDTH = 0.07f, FORK_LIFETIME = 0.6f;
    /** Segment count and maximum start delay of a forked branch. */
    private static final int FORK_SEGMENTS = 3;
    private static final int FORK_DELAY_MS = 40;

    /** Arc count across all players, checked against the global cap. */
    static int total;

    private static CelestweaveFrames.Arcs arcs() {
        CelestweaveFrames frames = CelestweaveObjModel.INSTANCE.frames();
        return frames == null ? null : frames.arcs;
    }

    /** A point at {@code radius} on the {@code squash}-pinched unit ring around {@code center} (z stays put). */
    private static float[] ring(float[] center, float radius, float squash, float angle, float z) {
        return new float[] { center[0] + (float) Math.cos(angle) * radius,
            center[1] + (float) Math.sin(angle) * radius * squash, z };
    }

    // ----- Spawning / ticking -----

    /**
     * Add an arc unless a cap is full. Returns {@code false} (spawn silently denied) when
     * {@link ClientConfig#celestweaveMaxArcsTotal} or the per-player cap is reached.
     */
    static boolean spawn(CelestweaveClientState state, String anchor, float[] a, float[] b, int segs, float spread,
        float width, long born, int lifetime, int rgb, CelestweaveArc.Kind kind) {
        // Both caps are checked before adding. A denied spawn leaves no trace.
        if (total >= ClientConfig.celestweaveMaxArcsTotal
            || state.arcs.size() >= ClientConfig.celestweaveMaxArcsPerPlayer) {
            return false;
        }
        state.arcs.add(new CelestweaveArc(anchor, a, b, segs, spread, width, born, lifetime, rgb, kind));
        total++;
        return true;
    }

    /** Idle, core and flight arcs, once per tick. */
    static void tick(EntityLivingBase player, CelestweaveClientState state, CelestweaveLook look, long now, int setHave) {
        // Expired arcs are swept first, so they still age out when the early return below is
        // taken.
        state.arcs.removeIf(a -> a.expired(now));
        CelestweaveFrames frames = CelestweaveObjModel.INSTANCE.frames();
        if (frames == null || frames.arcs == null || setHave <= 0 || look.fraction <= 0f) {
            return;
        }
        CelestweaveFrames.Arcs arcs = frames.arcs;
        CelestweaveSeam[] seams = frames.seams();
        CelestweaveCosmetic cos = look.cosmetic;
        int gc = look.glowColor;
        boolean stormy = player.field_70170_p.func_72911_I();

        if (setHave >= 2 && look.tier > 0) {
            // A target above the per-player cap could never be met, so it is clamped.
            int want = Math.min(look.idleWant(stormy), ClientConfig.celestweaveMaxArcsPerPlayer);
            // Each pick costs one attempt even when its seam is hidden. This bounds the loop, and
            // the seams.length guard keeps nextInt from getting 0.
            for (int have = state.countIdle(); have < want && seams.length > 0; have++) {
                CelestweaveSeam seam = seams[RNG.nextInt(seams.length)];
                if (!seam.shown(look)) {
                    continue;
                }
                float spread = 0.8f * cos.get(CelestweaveCosmeticOption.ARC_SPREAD);
                // Higher ARC_FREQ shortens life, so slots free up sooner. At 2 the 140–320 ms
                // range becomes 70–160 ms.
                int life = Math.round(rand(140f, 320f) / cos.get(CelestweaveCosmeticOption.ARC_FREQ));
                float[][] ends = seam.endpoints(RNG);
                spawn(
                    state,
                    seam.anchor(),
                    ends[0],
                    ends[1],
                    5,
                    spread,
                    0.11f,
                    now,
                    life,
                    gc,
                    CelestweaveArc.Kind.IDLE);
                // A fork starts up to 39 ms late and lives 60% as long as its parent.
                float[][] branch = seam.fork(ends, RNG);
                if (branch != null) {
                    spawn(
                        state,
                        seam.anchor(),
                        branch[0],
                        branch[1],
                        FORK_SEGMENTS,
                        FORK_SPREAD * spread,
                        FORK_WIDTH,
                        now + RNG.nextInt(FORK_DELAY_MS),
                        Math.round(life * FORK_LIFETIME),
                        gc,
                        CelestweaveArc.Kind.BURST);
                }
            }
            // At most one antenna arc exists at a time.
            if (look.tier == 3 && cos.event(32) && look.wears(0)
                && !state.hasAntenna()) {
                spawn(
                    state,
                    arcs.antenna.anchor,
                    arcs.antenna.a,
                    arcs.antenna.b,
                    10,
                    2.2f,
                    0.15f,
                    now,
                    Math.round(rand(300f, 600f)),
                    gc,
                    CelestweaveArc.Kind.ANTENNA);
            }
        }

        // Low-fuel sputter from the core ring.
        if (cos.event(64) && look.fraction < 0.1f && look.wears(1)
            && RNG.nextFloat() < 0.15f) {
            CelestweaveFrames.Core core = arcs.core;
            spawn(
                state,
                core.anchor,
                core.center,
                ring(core.center, core.lowRadius, 1f, rand(0f, (float) (Math.PI * 2f)), core.center[2]),
                3,
                0.6f,
                0.1f,
                now,
                90,
                gc,
                CelestweaveArc.Kind.BURST);
        }

        // Core bursts: continuous at tier 2+, plus a surge right after a hit.
        boolean hit = state.recentlyHit(now);
        if (look.wears(1) && (look.tier >= 2 || hit)) {
            // The rate is arcs per second, divided by 20 ticks. Tier 3 at full fraction gives 4/s,
            // i.e. 0.2 per tick.
            float rate = (look.tier == 2 ? 1.2f : look.tier == 3 ? 4f : 0f) * look.fraction + (hit ? 25f : 0f);
            float expected = rate / 20f;
            // The fractional part becomes a chance of one extra arc. A hit at tier 3 gives 29/20 =
            // 1.45, so one arc plus a 45% chance of a second.
            int count = (int) expected + (RNG.nextFloat() < expected % 1f ? 1 : 0);
            CelestweaveFrames.Core core = arcs.core;
            for (int i = 0; i < count; i++) {
                float angle = rand(0f, (float) (Math.PI * 2f));
                float mag = rand(core.innerRadius[0], core.innerRadius[1]);
                spawn(
                    state,
                    core.anchor,
                    core.inner,
                    ring(core.inner, mag, 1f, angle, core.inner[2]),
                    FORK_SEGMENTS,
                    0.5f,
                    0.06f,
                    now,
                    Math.round(rand(70f, 160f)),
                    ColorMath.mixWhite(gc, 0.4f),
                    CelestweaveArc.Kind.BURST);
            }
        }

        // Wing arcs while flying: a flurry right after takeoff, more in storms.
        if (state.flying && look.visible(CelestweaveModule.FLIGHT) && cos.event(16)) {
            float seconds = (now - state.wingT0) / 1000f;
            // For the first 0.6 s after takeoff the chance is 0.7 per tick. After that it is 0.04,
            // or 0.08 in storms.
            float rate = seconds < 0.6f ? 14f : 0.8f * (stormy ? 2f : 1f);
            if (RNG.nextFloat() < rate / 20f) {
                int side = RNG.nextBoolean() ? 1 : -1;
                CelestweaveFrames.Line wing = arcs.wingFore.get(side > 0 ? "L" : "R");
                String anchor = wing.anchor;
                if (RNG.nextFloat() < 0.55f) {
                    // The bound is length − 1 so that i + 1 stays inside BLADES. This needs at
                    // least two blades.
                    int i = RNG.nextInt(CelestweaveAnimator.BLADES.length - 1);
                    float f = rand(0.7f, 0.95f);
                    float[] a = CelestweaveAnimator.bladeTip(i, f);
                    float[] b = CelestweaveAnimator.bladeTip(i + 1, f);
                    spawn(
                        state,
                        anchor,
                        new float[] { side * a[0], a[1], 0.2f },
                        new float[] { side * b[0], b[1], 0.2f },
                        6,
                        0.45f,
                        0.12f,
                        now,
                        Math.round(rand(90f, 170f)),
                        gc,
                        CelestweaveArc.Kind.BURST);
                } else {
                    // The target lies near the wing's outer end with vertical jitter, and the
                    // start lies in its inner 30%.
                    float[] to = CelestweaveSeam.lerp(wing.a, wing.b, rand(0.85f, 1f));
                    to[1] += rand(-0.3f, 0.3f);
                    spawn(
                        state,
                        anchor,
                        CelestweaveSeam.lerp(wing.a, wing.b, rand(0.0f, 0.3f)),
                        to,
                        6,
                        0.5f,
                        0.12f,
                        now,
                        Math.round(rand(100f, 200f)),
                        gc,
                        CelestweaveArc.Kind.BURST);
                }
            }
        }

    }

    // ----- One-shot bursts -----

    /**
     * Impact discharge: {@code 6} core bursts staggered {@code i * 25ms}, plus an antenna arc
     * when piece {@code 0} is worn.
     */
    static void hit(CelestweaveClientState state, CelestweaveLook look, long now) {
        CelestweaveFrames.Arcs arcs = arcs();
        if (arcs == null) {
            return;
        }
        int gc = look.glowColor;
        CelestweaveFrames.Core core = arcs.core;
        // Each burst is born 25 ms after the previous one, and render hides an arc until its born
        // time.
        for (int i = 0; i < 6; i++) {
            float angle = rand(0f, (float) (Math.PI * 2f));
            float mag = rand(core.hitRadius[0], core.hitRadius[1]);
            spawn(
                state,
                core.anchor,
                core.center,
                ring(core.center, mag, 0.8f, angle, core.center[2] - rand(core.hitReach[0], core.hitReach[1])),
                7,
                1.1f,
                0.16f,
                now + i * 25L,
                Math.round(rand(200f, 300f)),
                gc,
                CelestweaveArc.Kind.BURST);
        }
        if (look.wears(0)) {
            spawn(
                state,
                arcs.antenna.anchor,
                arcs.antenna.a,
                arcs.antenna.b,
                10,
                2.5f,
                0.15f,
                now,
                260,
                gc,
                CelestweaveArc.Kind.BURST);
        }
    }

    /** Dash pulse: five arcs from each dash line, staggered 90 ms apart. */
    static void dash(CelestweaveClientState state, CelestweaveLook look, long now) {
        CelestweaveFrames.Arcs arcs = arcs();
        if (arcs == null) {
            return;
        }
        for (CelestweaveFrames.Line leg : arcs.dash.values()) {
            for (int i = 0; i < 5; i++) {
                spawn(
                    state,
                    leg.anchor,
                    leg.a,
                    new float[] { rand(-3f, 3f), rand(10f, 12.5f), rand(9f, 16f) },
                    7,
                    1.4f,
                    0.24f,
                    now + i * 90L,
                    230,
                    ColorMath.mixWhite(look.glowColor, 0.25f),
                    CelestweaveArc.Kind.BURST);
            }
        }
    }

    // ----- Rendering -----

    /**
     * One sweep: all live arcs drawn additively as cross-quad ribbons — a wide, faint tinted
     * halo pass then a narrow white core. Arcs whose anchor frame is hidden by the pose this
     * frame are skipped.
     */
    static void render(CelestweaveArmorModel model, CelestweaveFrames frames, CelestweaveClientState state,
        CelestweaveLook look, CelestweavePose pose, float s) {
        if (state.arcs.isEmpty()) {
            return;
        }
        long now = Minecraft.func_71386_F();
        // Arc brightness from the cosmetic options.
        float ab = look.cosmetic.get(CelestweaveCosmeticOption.ARC_BRIGHT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_CULL_FACE);
        // Blending is additive, so overlapping arcs and halos brighten rather than occlude.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        Tessellator tess = Tessellator.field_78398_a;
        for (CelestweaveArc arc : state.arcs) {
            // Arcs that are delayed, expired, or have no resolvable bone are not drawn.
            if (now < arc.born || arc.expired(now) || !arc.resolve(frames)) {
                continue;
            }
            if (arc.frame != null && !pose.visible(arc.frame)) {
                continue;
            }
            float phase = (float) (now - arc.born) / arc.lifetime;
            // Full strength until phase 0.375, since (1 − 0.375) × 1.6 = 1, then a linear fade to
            // 0 at phase 1.
            float fleet = Math.min(1f, (1f - phase) * 1.6f);
            // The flicker factor is redrawn every frame, between 0.55 and 1.
            float flick = 0.55f + 0.45f * RNG.nextFloat();
            float haloA = 0.45f * fleet * flick * ab;
            // Only the core alpha is clamped.
            float coreA = Math.min(1f, 0.95f * fleet * flick * ab);
            float[] pts = arc.layout(now, RNG);
            GL11.glPushMatrix();
            // The matrix is pushed per arc because each arc is drawn in its own anchor's space.
            model.enterAnchor(arc.bone, arc.frame, pose, s);
            tess.func_78382_b();
            for (int i = 0; i < arc.segs; i++) {
                // The halo is 3.2× wider than the white core drawn over it.
                crossQuad(tess, pts, i, arc.width * 3.2f, arc.rgb, haloA);
                crossQuad(tess, pts, i, arc.width, 0xFFFFFF, coreA);
            }
            tess.func_78381_a();
            GL11.glPopMatrix();
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * One segment as a cross quad (two planes crossing on the chord line) so the ribbon holds its
     * shape seen from any camera angle. Color is {@code rgb} at alpha {@code a}.
     */
    private static void crossQuad(Tessellator tess, float[] p, int i, float width, int rgb, float a) {
        float ax = p[i * 3], ay = p[i * 3 + 1], az = p[i * 3 + 2];
        float bx = p[i * 3 + 3], by = p[i * 3 + 4], bz = p[i * 3 + 5];
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Coincident points have no direction, so the segment is dropped.
        if (len < 0.0001f) {
            return;
        }
        dx /= len;
        dy /= len;
        dz /= len;
        // Pull the endpoints out along the chord so adjacent quads (and the arc's terminal
        // segments) overlap and read as a continuous ribbon, not discrete blobs.
        final float overdraw = width * 0.25f;
        ax -= dx * overdraw;
        ay -= dy * overdraw;
        az -= dz * overdraw;
        bx += dx * overdraw;
        by += dy * overdraw;
        bz += dz * overdraw;
        // perpendicular basis (Y x chord)
        float px = dz, pz = -dx;
        float pl = (float) Math.sqrt(px * px + pz * pz);
        if (pl < 0.0001f) {
            px = 1f;
            pz = 0f;
        } else {
            px /= pl;
            pz /= pl;
        }
        // q = chord × p. Both are unit length and perpendicular, so q is unit length and both
        // planes get the same width.
        float qx = dy * pz;
        float qy = dz * px - dx * pz;
        float qz = -dy * px;
        float w = width * 0.5f;
        ColorMath.tessellate(tess, rgb, a);
        quad(tess, ax, ay, az, bx, by, bz, px * w, 0f, pz * w);
        quad(tess, ax, ay, az, bx, by, bz, qx * w, qy * w, qz * w);
    }

    /** One quad of a cross: the chord from A to B plus a perpendicular half-width {@code (ox,oy,oz)}. */
    private static void quad(Tessellator tess, float ax, float ay, float az, float bx, float by, float bz, float ox,
        float oy, float oz) {
        // The vertex order A−, B−, B+, A+ traces the quad's outline. Culling is off, so either
        // facing is visible.
        tess.func_78377_a(ax - ox, ay - oy, az - oz);
        tess.func_78377_a(bx - ox, by - oy, bz - oz);
        tess.func_78377_a(bx + ox, by + oy, bz + oz);
        tess.func_78377_a(ax + ox, ay + oy, az + oz);
    }

    static float rand(float min, float max) {
        // The result is uniform in [min, max).
        return min + RNG.nextFloat() * (max - min);
    }
}
