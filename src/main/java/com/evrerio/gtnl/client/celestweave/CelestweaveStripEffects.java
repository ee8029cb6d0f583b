/*
 * Picks a GL setup for the body strip by style and applies it before the strip is drawn. of()
 * returns the effect, and a caller runs begin() and, when it returns true, end() afterwards.
 * Steady, Flicker, Breath and Rainbow only set a clamped GL color. Flow and Gradient each upload a
 * 64x1 ramp on first use and map it along object y with texgen, offset by bone y and scrolled over
 * time. Every plane() call refills the one shared PLANE buffer.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmetic;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveStripStyle;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/*
 * Animation families for the body strip. Each implements ICelestweaveStripEffect; the animated ones
 * draw a generated texture scrolled along the bone coordinate.
 *
 * Each style's effect is registered here with EFFECTS.put(...). of() falls back to STEADY for a
 * style without one.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveStripEffects {

    /**
     * Texel width of both ramps and the length of every pixel array; upload() copies exactly this
     * many entries.
     */
    private static final int SIZE = 64;

    /**
     * Object-space y units per ramp repeat: the S plane's y coefficient is 1/24, so one full ramp
     * spans 24 units.
     */
    private static final float PERIOD = 24.0F;

    /**
     * A buffer returned by plane() holds its values only until the next plane() call.
     */
    private static final FloatBuffer PLANE = BufferUtils.createFloatBuffer(4);

    private static final Map<CelestweaveStripStyle, ICelestweaveStripEffect> EFFECTS = new EnumMap<>(
        CelestweaveStripStyle.class);

    static {
        EFFECTS.put(CelestweaveStripStyle.STEADY, new Steady());
        EFFECTS.put(CelestweaveStripStyle.FLICKER, new Flicker());
        EFFECTS.put(CelestweaveStripStyle.BREATH, new Breath());
        EFFECTS.put(CelestweaveStripStyle.FLOW, new Flow());
        EFFECTS.put(CelestweaveStripStyle.RAINBOW, new Rainbow());
        EFFECTS.put(CelestweaveStripStyle.GRADIENT, new Gradient());
    }

    static ICelestweaveStripEffect of(CelestweaveStripStyle style) {
        return EFFECTS.getOrDefault(style, EFFECTS.get(CelestweaveStripStyle.STEADY));
    }

    /**
     * Whether an effect is registered for {@code style}; of() would otherwise fall back to STEADY.
     */
    static boolean registered(CelestweaveStripStyle style) {
        return EFFECTS.containsKey(style);
    }

    /* One shared breathing curve: smoothstep fade-in, hold, smoothstep fade-out, dark rest, so the
     * cycle never snaps. */
    static float breath(float seconds) {
        // The cycle lasts 3.6 s at speed 1: fade in over 0–1.62 s, hold over 1.62–1.98 s, fade out
        // over 1.98–3.24 s, then dark until 3.6 s. For example, 1.8 s gives phase 0.5, which is
        // inside the hold, so the result is 1.
        float phase = seconds / 3.6F % 1.0F;
        if (phase < 0.45F) return FxEasing.smoothStep(phase / 0.45F);
        if (phase < 0.55F) return 1.0F;
        if (phase < 0.9F) return 1.0F - FxEasing.smoothStep(0.55F, 0.9F, phase);
        return 0.0F;
    }

    static int[] gradientPixels() {
        int[] pixels = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Hue runs from 0 to 63/64, so texel 63 sits next to texel 0 on the hue wheel and the
            // repeating ramp has no visible seam; alpha is forced opaque.
            pixels[i] = 0xFF000000 | Color.HSBtoRGB((float) i / SIZE, 0.85F, 1.0F);
        }
        return pixels;
    }

    static int[] flowPixels() {
        int[] pixels = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // This is the texel centre's offset from the middle of the ramp, in the range
            // -0.5..0.5.
            float x = (i + 0.5F) / SIZE - 0.5F;
            // A grey Gaussian peak: the centre gets 255, and the ends fall to round(255 * 0.28) =
            // 71, so the tint alone sets the hue.
            int level = Math.round(255.0F * (0.28F + 0.72F * (float) Math.exp(-x * x / 0.0064F)));
            pixels[i] = 0xFF000000 | (level << 16) | (level << 8) | level;
        }
        return pixels;
    }

    private static float speed(CelestweaveCosmetic cosmetic) {
        return cosmetic.get(CelestweaveCosmeticOption.STRIP_SPEED);
    }

    private static void color(float r, float g, float b, float k) {
        // Each channel is scaled by k and capped at 1, and alpha is always 1. For example, r 0.8
        // with k 1.5 gives 1.0.
        GL11.glColor4f(Math.min(1.0F, r * k), Math.min(1.0F, g * k), Math.min(1.0F, b * k), 1.0F);
    }

    private static FloatBuffer plane(float a, float b, float c, float d) {
        // Clearing first and flipping last leaves position 0 and limit 4, so glTexGen reads all
        // four values.
        PLANE.clear();
        PLANE.put(a)
            .put(b)
            .put(c)
            .put(d)
            .flip();
        return PLANE;
    }

    private static class Steady implements ICelestweaveStripEffect {

        @Override
        public boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY) {
            // With steadyBrightness the color is constant; Flicker differs only in reading
            // pose.brightness.
            color(pose.glowR, pose.glowG, pose.glowB, pose.steadyBrightness);
            // false tells the caller there is no texture state for end() to undo.
            return false;
        }
    }

    private static class Flicker implements ICelestweaveStripEffect {

        @Override
        public boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY) {
            color(pose.glowR, pose.glowG, pose.glowB, pose.brightness);
            return false;
        }
    }

    private static class Breath implements ICelestweaveStripEffect {

        @Override
        public boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY) {
            float level = breath(seconds * speed(cosmetic));
            // The fourth power keeps the lift toward white tiny until near the peak: level 0.5
            // gives about 0.016, and level 1 gives 0.25.
            float white = 0.25F * level * level * level * level;
            color(
                pose.glowR + (1.0F - pose.glowR) * white,
                pose.glowG + (1.0F - pose.glowG) * white,
                pose.glowB + (1.0F - pose.glowB) * white,
                pose.steadyBrightness * (0.12F + 0.88F * level));
            return false;
        }
    }

    private static class Rainbow implements ICelestweaveStripEffect {

        @Override
        public boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY) {
            // At speed 1 the hue makes one full cycle every 1 / 0.15 ≈ 6.67 s.
            int rgb = Color.HSBtoRGB(seconds * speed(cosmetic) * 0.15F % 1.0F, 0.85F, 1.0F);
            color(ColorMath.red(rgb), ColorMath.green(rgb), ColorMath.blue(rgb), pose.steadyBrightness);
            return false;
        }
    }

    private abstract static class Textured implements ICelestweaveStripEffect {

        /**
         * Created on the first begin(); EFFECTS holds one instance per style, so each textured
         * style keeps one texture.
         */
        private DynamicTexture texture;

        /* The 64x1 RGBA ramp the animation scrolls along the strip. */
        abstract int[] pixels();

        /* Scroll rate of the ramp over time, scaled by the strip speed. */
        abstract float scroll();

        /* Sets the GL color that modulates the ramp. */
        abstract void tint(CelestweavePose pose);

        @Override
        public boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY) {
            if (texture == null) {
                texture = upload(pixels());
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
            tint(pose);
            // S = y/PERIOD + boneY/PERIOD + offset, which fixes the ramp to the strip's object y
            // and shifts it by bone and time.
            GL11.glTexGeni(GL11.GL_S, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_OBJECT_LINEAR);
            // % binds tighter than +, so only the time term wraps into 0..1. For example, boneY
            // 12, 3 s, speed 1 and scroll 0.5 give 0.5 + (1.5 % 1) = 1.0.
            GL11.glTexGen(
                GL11.GL_S,
                GL11.GL_OBJECT_PLANE,
                plane(
                    0.0F,
                    1.0F / PERIOD,
                    0.0F,
                    boneY / PERIOD + seconds * speed(cosmetic) * scroll() % 1.0F));
            GL11.glEnable(GL11.GL_TEXTURE_GEN_S);
            // true, because texgen is now enabled and end() must turn it off.
            return true;
        }

        @Override
        public void end() {
            GL11.glDisable(GL11.GL_TEXTURE_GEN_S);
            // Puts back the GL default texgen mode and S object plane, so later geometry is not
            // mapped by this effect's plane.
            GL11.glTexGeni(GL11.GL_S, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_EYE_LINEAR);
            GL11.glTexGen(GL11.GL_S, GL11.GL_OBJECT_PLANE, plane(1.0F, 0.0F, 0.0F, 0.0F));
        }

        private static DynamicTexture upload(int[] pixels) {
            DynamicTexture texture = new DynamicTexture(SIZE, 1);
            System.arraycopy(pixels, 0, texture.func_110565_c(), 0, SIZE);
            texture.func_110564_a();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
            // Linear filtering blends neighbouring texels, and GL_REPEAT wraps S past 1 so the
            // scrolling offset tiles the ramp.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            return texture;
        }
    }

    private static class Flow extends Textured {

        @Override
        int[] pixels() {
            return flowPixels();
        }

        @Override
        float scroll() {
            // Half the ramp per second at speed 1, so one full period passes every 2 s.
            return 0.5F;
        }

        @Override
        void tint(CelestweavePose pose) {
            // Brightness is raised by a quarter and capped at 1.4, and color() still caps each
            // channel at 1.
            color(pose.glowR, pose.glowG, pose.glowB, Math.min(1.4F, pose.steadyBrightness * 1.25F));
        }
    }

    private static class Gradient extends Textured {

        @Override
        int[] pixels() {
            return gradientPixels();
        }

        @Override
        float scroll() {
            // Slower than Flow: at speed 1 the hue ramp takes 5 s to scroll one period.
            return 0.2F;
        }

        @Override
        void tint(CelestweavePose pose) {
            // A white tint keeps the ramp's own hues and only scales them by brightness.
            color(1.0F, 1.0F, 1.0F, pose.steadyBrightness);
        }
    }
}
