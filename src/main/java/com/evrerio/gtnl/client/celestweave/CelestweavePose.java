package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.MathUtils;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Arrays;

/**
 * Per-piece offsets, rotations, scales, colours, visibility and texture frames for every
 * {@link CelestweaveFrames.Frame}, plus the shared brightness and glow colour.
 */
@SideOnly(Side.CLIENT)
public class CelestweavePose {

    final float[] dx, dy, dz;
    final float[] rx, ry, rz;
    final float[] sx, sy, sz;
    final float[] r, g, b, a;
    final boolean[] hidden;
    final boolean[] colored;
    final int[] texFrame;

    float brightness;
    float steadyBrightness;

    float glowR;
    float glowG;
    float glowB;

    /**
     * Every per-frame array has length count, indexed by Frame.index.
     */
    CelestweavePose(int count) {
        dx = new float[count];
        dy = new float[count];
        dz = new float[count];
        rx = new float[count];
        ry = new float[count];
        rz = new float[count];
        sx = new float[count];
        sy = new float[count];
        sz = new float[count];
        r = new float[count];
        g = new float[count];
        b = new float[count];
        a = new float[count];
        hidden = new boolean[count];
        colored = new boolean[count];
        texFrame = new int[count];
    }

    int size() {
        return dx.length;
    }

    /** Clears every piece to its rest pose. */
    void reset() {
        Arrays.fill(dx, 0F);
        Arrays.fill(dy, 0F);
        Arrays.fill(dz, 0F);
        Arrays.fill(rx, 0F);
        Arrays.fill(ry, 0F);
        Arrays.fill(rz, 0F);
        Arrays.fill(sx, 1F);
        Arrays.fill(sy, 1F);
        Arrays.fill(sz, 1F);
        Arrays.fill(a, 1F);
        Arrays.fill(hidden, false);
        Arrays.fill(colored, false);
        Arrays.fill(texFrame, 0);
    }

    /** Sets a piece's colour scaled by {@code k}; no-op for a negative index. */
    void color(int index, int rgb, float k, float alpha) {
        if (index < 0) {
            return;
        }
        r[index] = Math.min(1F, ColorMath.red(rgb) * k);
        g[index] = Math.min(1F, ColorMath.green(rgb) * k);
        b[index] = Math.min(1F, ColorMath.blue(rgb) * k);
        a[index] = MathUtils.clampUnit(alpha);
        colored[index] = true;
    }

    /**
     * A negative index is ignored.
     */
    void hide(int index, boolean hide) {
        if (index >= 0) {
            hidden[index] = hide;
        }
    }

    /** True when the frame and every ancestor are visible (a hidden parent hides its whole subtree). */
    boolean visible(CelestweaveFrames.Frame frame) {
        for (CelestweaveFrames.Frame f = frame; f != null; f = f.parentFrame) {
            if (hidden[f.index]) {
                return false;
            }
        }
        return true;
    }
}
