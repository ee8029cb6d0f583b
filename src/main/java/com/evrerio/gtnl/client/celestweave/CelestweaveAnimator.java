package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;

/**
 * Code-driven Celestweave animation: poses each frame (spin, flicker, hide) and all the wing/blade
 * geometry. Frames are looked up by name; rotation / scale / color are driven live below.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveAnimator {

    // ===== Blade model =====

    /** Each blade: { x, phase (radians), blade length, pivot half-thickness }. Unfold order = index. */
    public static final float[][] BLADES = { { 5f, -0.30f, 13f, 4f }, { 4f, 0.0f, 12f, 4f },
        { 3f, 0.30f, 11f, 4f }, { 2f, 0.60f, 10f, 4f }, { 1f, 0.90f, 9f, 4f } };
    public static final float BLADE_GAP = 1.0f;

    /**
     * Wing parts for the staggered animation: spar, fore, blades[5], field (= 8).
     * Each part gets its own overlapping time segment.
     */
    static final int WING_PARTS = BLADES.length + 3;
    static final long WING_RETRACT_MS = 600L;

    private static final Random RNG = new Random();

    // ===== frame indices (by name) =====
    private static int rotor, innerRotor, crystal, nucleus, shellA, swirl, swirlPane, halo;
    private static int holoScreen, packBand, visorEyes;
    private static final int[] ROTOR_SEG = new int[8], INNER_SEG = new int[3], BLADE_L = new int[5], BLADE_R = new int[5],
        NOZZLE = new int[2];
    private static int sparL, sparR, foreL, foreR, fieldL, fieldR;

    private static CelestweaveFrames bound;

    /** Resolve frames by objectname. Missing names just leave an index at -1 (skipped). */
    static void bind(CelestweaveFrames frames) {
        // Must be set before any idx call, since idx reads it.
        bound = frames;
        rotor = idx("core.rotor");
        innerRotor = idx("core.innerRotor");
        crystal = idx("core.crystal");
        nucleus = idx("core.nucleus");
        shellA = idx("core.shellA");
        swirl = idx("core.swirl");
        swirlPane = idx("core.swirlPane");
        halo = idx("core.halo");
        holoScreen = idx("holo.screen");
        packBand = idx("pack.band");
        visorEyes = idx("visor.eyes");
        fill(ROTOR_SEG, "core.rotorSeg");
        fill(INNER_SEG, "core.innerSeg");
        fill(BLADE_L, "wing.blade.L");
        fill(BLADE_R, "wing.blade.R");
        sparL = idx("wing.spar.L");
        sparR = idx("wing.spar.R");
        foreL = idx("wing.fore.L");
        foreR = idx("wing.fore.R");
        fieldL = idx("wing.field.L");
        fieldR = idx("wing.field.R");
        fill(NOZZLE, "boots.heelNozzle");
    }

    private static int idx(String name) {
        CelestweaveFrames.Frame f = bound.frame(name);
        return f == null ? -1 : f.index;
    }

    private static void fill(int[] dst, String prefix) {
        // Names are prefix plus index, e.g. "core.rotorSeg0" through "core.rotorSeg7".
        for (int i = 0; i < dst.length; i++) dst[i] = idx(prefix + i);
    }

    /**
     * Game time in seconds (20 ticks/sec)
     */
    public static float seconds(EntityLivingBase player) {
        return (player.field_70173_aa + Minecraft.func_71410_x().field_71428_T.field_74281_c) / 20f;
    }

    /**
     * Returns the current frame's pose, recomputing at most once per render frame
     * (memoized by renderFrame, so the smoothing dt advances exactly once per frame).
     */
    static CelestweavePose pose(EntityLivingBase player, CelestweaveClientState st, CelestweaveLook look,
        CelestweaveFrames frames) {
        final int n = frames.frames.size();
        long fr = CelestweaveClientEvents.renderFrame();
        // The cached pose is reused only if it was built for this render frame and the frame count
        // still matches, so dt advances once per frame.
        if (st.pose != null && st.pose.size() == n && st.poseFrame == fr) return st.pose;
        if (st.pose == null || st.pose.size() != n) st.pose = new CelestweavePose(n);
        long now = System.nanoTime();
        // The first pose (poseFrame < 0) uses dt = 0, and later steps are clamped to 0..0.05 s so
        // a stall or clock jump cannot spin the rotors by a large angle in one frame.
        float dt = st.poseFrame < 0 ? 0f : Math.max(0f, Math.min(0.05f, (now - st.lastNanos) / 1e9f));
        st.lastNanos = now;
        st.poseFrame = fr;
        apply(st.pose, look, st, Minecraft.func_71386_F(), seconds(player), dt);
        return st.pose;
    }

    private static void apply(CelestweavePose p, CelestweaveLook look, CelestweaveClientState st, long ms, float sec,
        float dt) {
        // Parts not touched below fall back to their reset state each frame.
        p.reset();

        final int tier = look.tier;
        final int glow = look.glowColor;
        final float mix = look.fraction;

        // Hit flash on top of the steady brightness
        final float hit = st.hitGlow(ms);

        // energy level for steady brightness (not flicker) and spin
        // tier 0 (inactive): 30% brightness, no spin; active: 40-100%
        final float base = tier == 0 ? 0.3f : 0.4f + 0.6f * mix;

        // Low energy (below 10%) randomly flickers dim when tier > 0.
        float flicker = base;
        // The roll happens once per render frame, so the dimming rate rises with frame rate.
        if (tier > 0 && mix < 0.1f && RNG.nextFloat() < 0.18f) flicker *= 0.25f;
        // Pulse swings between 0.6 and 1.0, faster at higher tiers.
        final float pulse = 0.8f + 0.2f * MathHelper.func_76126_a(sec * (1.5f + 1.2f * tier));

        final float brightness = flicker * pulse * (1f + 1.1f * hit);
        p.brightness = brightness;
        // Core brightness that ignores flicker/pulse i.e. only energy level + just-hit
        p.steadyBrightness = base * (1f + 1.1f * hit);
        p.glowR = ColorMath.red(glow);
        p.glowG = ColorMath.green(glow);
        p.glowB = ColorMath.blue(glow);

        final int tierCol = look.tierColor();

        // core spins faster at higher tier; ramps with energy
        // tier 0 (inactive): no spin; active: tier spin multiplied by how charged you actually are
        float rotorSpin = tier == 0 ? 0f : (0.35f + 0.45f * tier) * (0.4f + 0.6f * mix) * (1f + 3f * hit);

        // Animate the rotation
        st.rotor = wrap(st.rotor + rotorSpin * dt);
        // The inner rotor counter-rotates at 1.6x the rotor speed.
        st.inner = wrap(st.inner - 1.6f * rotorSpin * dt);
        // The crystal spins at a fixed 0.25 rad/s whenever active, independent of energy.
        if (tier > 0) st.crystal = wrap(st.crystal + 0.25f * dt);
        st.swirl = wrap(st.swirl + 1.3f * rotorSpin * dt);
        rotZ(p, rotor, st.rotor);
        rotZ(p, innerRotor, st.inner);
        rotZ(p, crystal, st.crystal);
        rotZ(p, swirl, st.swirl);

        // Rotor segments in the tier color, brightened by energy
        for (int i = 0; i < ROTOR_SEG.length; i++) {
            p.color(ROTOR_SEG[i], tierCol, brightness, 1f);
            // At tier 1 only 4 of the 8 segments remain visible.
            p.hide(ROTOR_SEG[i], tier == 1 && i % 2 == 1); // tier 1 shows only every other segment
        }
        p.hide(innerRotor, tier == 0);
        final int seg2 = ColorMath.mixWhite(glow, Math.min(1f, 0.4f + 0.3f * hit));
        for (int i : INNER_SEG) p.color(i, seg2, brightness, 1f);
        p.color(shellA, tierCol, 0.9f * brightness, 1f);

        // Nucleus: bright (capped above 1.0) and slowly beating
        p.color(nucleus, ColorMath.mixWhite(glow, 0.6f), Math.min(1.2f, 1.25f * brightness), 1f);
        // 0.75 when dormant, beating once active
        final float beat = tier == 0 ? 0.75f : 0.88f + 0.14f * MathHelper.func_76126_a(sec * (3f + 2f * tier));
        final float nucScale = beat * (1f + 0.3f * hit);
        scale(p, nucleus, nucScale, nucScale, nucScale);

        // Swirl: hidden while inactive, pane in the glow color
        p.hide(swirl, tier == 0);
        p.color(swirlPane, glow, 1f, Math.min(1f, 0.35f + 0.65f * brightness + 0.40f * hit));

        // Halo: shown at tier 3 scaled by energy, plus a flash when hit
        final float haloA = (tier == 3 ? 0.55f * mix : 0f) + 0.90f * hit;
        p.hide(halo, haloA <= 0.01f);
        final float haloScale = 1f + 0.35f * hit;
        scale(p, halo, haloScale, haloScale, 1f);
        p.color(halo, ColorMath.mixWhite(glow, Math.min(0.6f, 0.40f * hit)), 1f,
            Math.min(1f, haloA * (0.85f + 0.15f * MathHelper.func_76126_a(sec * 4f))));

        // visor eyes: in the glow color, up to slightly overbright
        p.color(visorEyes, ColorMath.mixWhite(glow, 0.25f), Math.min(1.1f, brightness), 1f);

        // backpack band: rainbow when packColor is -1, otherwise the chosen color
        if (look.packColor == -1) p.color(
            packBand,
            Color.HSBtoRGB(sec * 0.25f % 1f, 0.8f, 1f) & 0x00FFFFFF,
            brightness,
            1f);
        else if (look.packColor >= 0) p.color(packBand, look.packColor, brightness, 1f);

        // holo display: flip through the four glyphs at ~4fps, with a tiny flicker
        if (holoScreen >= 0) {
            // floor(sec * 4) & 3 steps through glyphs 0..3, changing four times a second.
            p.texFrame[holoScreen] = MathHelper.func_76141_d(sec * 4f) & 3;
            p.color(holoScreen, 0xFFFFFF, 1f, RNG.nextFloat() < 0.04f ? 0.45f : 1f);
        }
        // boots: nozzles flash while you're dashing
        boolean dashing = ms - st.dashAt < 900L;
        for (int i : NOZZLE) if (dashing) p.color(i, 0xFFFFFF, 1f, 1f);

        // Wings: staggered folding of the parts with overlapping time segments
        final boolean flightOn = look.visible(CelestweaveModule.FLIGHT) && (st.flying || ms - st.wingT0 < WING_RETRACT_MS);
        final float[] w = wingValues(st, ms);
        final float spar = w[0] /* sparL = sparR */, fore = w[1] /* foreL = foreR */, field = w[WING_PARTS - 1]
            /* fieldL = fieldR */;
        final float hover = MathHelper.func_76126_a(sec * 1.6f);
        // Texture flow (4 frames) and scanline (4 frames)
        final int flowFrame = MathHelper.func_76141_d(sec * 8f) & 3;
        final int scanFrame = MathHelper.func_76141_d(sec * 4f) & 3;
        final int bladeTint = ColorMath.mixWhite(glow, 0.2f);
        final int fieldTint = ColorMath.mixWhite(glow, 0.1f);
        // s = 1 is the left wing and -1 the right; the sign mirrors every rotation.
        for (int s : new int[] { 1, -1 }) {
            final int sparIndex = s > 0 ? sparL : sparR;
            final int foreIndex = s > 0 ? foreL : foreR;
            final int flds = s > 0 ? fieldL : fieldR;
            p.hide(sparIndex, !flightOn);
            if (!flightOn) continue;
            // At spar = 0 the spar sits folded at 1.2 rad. At spar = 1 only a ±0.03 rad hover bob
            // remains.
            if (sparIndex >= 0) p.rz[sparIndex] = s * (1.2f * (1f - spar) - 0.03f * hover * spar);
            if (foreIndex >= 0) p.rz[foreIndex] = s * 1.9f * (1f - fore); // forearm sweep
            if (flds >= 0) {
                p.hide(flds, field <= 0.001f);
                p.texFrame[flds] = scanFrame;
                p.color(flds, fieldTint, 1f, field * (0.5f + 0.10f * MathHelper.func_76126_a(2f * sec)));
            }
            final int[] blades = s > 0 ? BLADE_L : BLADE_R;
            for (int j = 0; j < blades.length; j++) {
                final int b = blades[j];
                if (b < 0) continue;
                final float f = w[2 + j];
                // Blades that are nearly closed are hidden rather than drawn at near-zero length.
                if (f <= 0.001f) {
                    p.hidden[b] = true;
                    continue;
                }
                p.sx[b] = f; // blade length scales with the unfold
                p.texFrame[b] = flowFrame;
                // Arc discharge: low-probability sharp flicker
                final float arc = RNG.nextFloat() < 0.02f ? 0.4f : 1f;
                p.color(
                    b,
                    bladeTint,
                    1f,
                    arc * (0.82f + 0.15f * MathHelper.func_76126_a(4f * sec + 0.9f * j)));
            }
        }
    }

    // ===== wings =====

    /**
     * Tracks wing toggles; returns true if the flight state changed
     */
    static boolean wingToggle(CelestweaveClientState st, boolean flying, long ms) {
        if (flying == st.flying) return false;
        // The snapshot must be taken before flying flips, so it is computed on the old curve at
        // the moment of the toggle.
        st.wingSnap = wingValues(st, ms);
        st.wingT0 = ms;
        st.flying = flying;
        return true;
    }

    /**
     * Computes staggered fold progress for the wing parts: spar, forearm, 5 blades, field
     * On enable: spar opens first -> forearm -> blades unfold sequentially -> field appears last
     * On disable: field retracts first + blades fold -> forearm -> spar
     * Values captured at the toggle clamp the new curve, so reversing never jumps
     */
    static float[] wingValues(CelestweaveClientState st, long ms) {
        // Seconds since the last wing toggle.
        final float tt = (ms - st.wingT0) / 1000f;
        final float[] w = new float[WING_PARTS];
        final int last = WING_PARTS - 1; // field
        final int n = BLADES.length;
        if (st.flying) {
            w[0] = FxEasing.easeOutCubic(tt / 0.25f); // spar
            w[1] = FxEasing.easeOutCubic((tt - 0.12f) / 0.3f); // fore
            // Blade i starts opening at 0.35 + 0.06 * i s. Blade 4 starts at 0.59 s and runs to
            // 0.81 s, overlapping the field, which starts at 0.75 s.
            for (int i = 0; i < n; i++) w[2 + i] = FxEasing.easeOutCubic((tt - (0.35f + 0.06f * i)) / 0.22f);
            w[last] = FxEasing.easeOutCubic((tt - 0.75f) / 0.35f); // field (last)
        } else {
            w[0] = 1f - FxEasing.easeOutCubic((tt - 0.38f) / 0.20f); // spar
            w[1] = 1f - FxEasing.easeOutCubic((tt - 0.30f) / 0.20f); // fore
            // Blades fold in reverse index order: blade 4 starts at 0.05 s and blade 0 at 0.05 +
            // 0.04 * 4 = 0.21 s, each over 0.15 s.
            for (int i = 0; i < n; i++) w[2 + i] = 1f - FxEasing.easeOutCubic((tt - (0.05f + 0.04f * (n - 1 - i))) / 0.15f);
            w[last] = 1f - FxEasing.easeOutCubic(tt / 0.15f); // field (first)
        }
        // The snapshot taken at the toggle caps the new curve: while opening, no part drops below
        // where it was; while closing, none rises above it. A reversal mid-animation therefore
        // continues from the current pose instead of jumping.
        if (st.wingSnap != null && st.wingSnap.length == WING_PARTS) for (int i = 0; i < WING_PARTS; i++) w[i] = st.flying
            ? Math.max(st.wingSnap[i], w[i])
            : Math.min(st.wingSnap[i], w[i]);
        return w;
    }

    /**
     * Blade tip {x, y} at a given unfold factor
     */
    public static float[] bladeTip(int i, float factor) {
        final float[] b = BLADES[i];
        // The blade reaches 1 unit even at factor 0. Example: blade 0 at factor 1 gives len = 14,
        // so the tip is about (5 + 14·cos(-0.3), 14·sin(-0.3)) ≈ (18.37, -4.14).
        final float len = 1f + b[2] * factor;
        return new float[] { b[0] + len * MathHelper.func_76134_b(b[1]), len * MathHelper.func_76126_a(b[1]) };
    }

    // ===== helpers =====

    private static void rotZ(CelestweavePose p, int idx, float radians) {
        if (idx >= 0) p.rz[idx] = radians;
    }

    private static void scale(CelestweavePose p, int idx, float x, float y, float z) {
        if (idx < 0) return;
        p.sx[idx] = x;
        p.sy[idx] = y;
        p.sz[idx] = z;
    }

    private static float wrap(float radians) {
        // Keeps angles bounded so float precision holds over long sessions. The sign is kept, so
        // the inner rotor stays in (-2π, 0].
        return radians % ((float) Math.PI * 2f);
    }

}
