package com.evrerio.gtnl.client.celestweave;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

/** A live electric arc between two model points. */
@SideOnly(Side.CLIENT)
public class CelestweaveArc {

    public enum Kind {
        IDLE, ANTENNA, BURST
    }

    private static final long RELAYOUT_MS = 50L;

    // Immutable once spawned.
    final String anchor;
    final float ax, ay, az, bx, by, bz;
    final int segs;
    final float spread, width;
    final long born;
    final int lifetime, rgb;
    final Kind kind;
    final float[] points;

    /** Wall-clock of the next jagged re-layout; {@code MIN_VALUE} forces the first one. */
    long nextLayout = Long.MIN_VALUE;
    /** Cached anchor bone index (resolved lazily by {@link #resolve}). */
    int bone = -1;
    /** Cached anchor frame (null when the anchor is a bare bone). */
    CelestweaveFrames.Frame frame;
    private CelestweaveFrames resolvedFor;

    CelestweaveArc(String anchor, float[] a, float[] b, int segs, float spread, float width, long born, int lifetime,
        int rgb, Kind kind) {
        this.anchor = anchor;
        this.ax = a[0];
        this.ay = a[1];
        this.az = a[2];
        this.bx = b[0];
        this.by = b[1];
        this.bz = b[2];
        // Segments are clamped to 1..32, and the point buffer holds segs + 1 vertices of 3 floats
        // each, so segs 5 gives 18 floats.
        this.segs = Math.max(1, Math.min(32, segs));
        this.spread = spread;
        this.width = width;
        this.born = born;
        // Lifetime is at least 1 ms, so the phase division in render never divides by zero.
        this.lifetime = Math.max(1, lifetime);
        this.rgb = rgb;
        this.kind = kind;
        this.points = new float[(this.segs + 1) * 3];
    }

    boolean expired(long now) {
        // The comparison is strict, so an arc is still live at exactly born + lifetime. A born in
        // the future gives a negative age, so the arc is not expired yet.
        return now - born > lifetime;
    }

    /** Resolve and cache {@link #bone}/{@link #frame} once per frames instance. */
    boolean resolve(CelestweaveFrames frames) {
        // The cache is keyed on the identity of the frames instance, so a new frames object forces
        // the bone and frame to be looked up again.
        if (resolvedFor != frames) {
            resolvedFor = frames;
            bone = frames.anchorBone(anchor);
            // A "bone:" anchor has no frame, which makes render skip its pose visibility check.
            frame = anchor.startsWith("bone:") ? null : frames.frame(anchor);
        }
        return bone >= 0;
    }

    /**
     * The jagged polyline, re-laid-out at {@link #RELAYOUT_MS} into the reused scratch. A and B
     * stay pinned; only the sampled interior displaces.
     */
    float[] layout(long now, Random rng) {
        // Between re-layouts the same jagged shape is returned, so the shape changes every 50 ms
        // rather than every frame.
        if (now < nextLayout) {
            return points;
        }
        nextLayout = now + RELAYOUT_MS;
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Perpendicular basis p1 x p2
        float p1x = dz, p1y = 0f, p1z = -dx;
        float l1 = (float) Math.sqrt(p1x * p1x + p1z * p1z);
        // p1 is Y × chord. For a vertical chord it falls back to the X axis.
        if (l1 < 0.001f) {
            p1x = 1f;
            p1z = 0f;
        } else {
            p1x /= l1;
            p1z /= l1;
        }
        // p2 = chord × p1. A zero-length chord leaves p2 at zero, so only p1 displaces.
        float p2x = dy * p1z - dz * p1y;
        float p2y = dz * p1x - dx * p1z;
        float p2z = dx * p1y - dy * p1x;
        float l2 = (float) Math.sqrt(p2x * p2x + p2y * p2y + p2z * p2z);
        if (l2 > 1e-6f) {
            p2x /= l2;
            p2y /= l2;
            p2z /= l2;
        }

        points[0] = ax;
        points[1] = ay;
        points[2] = az;
        for (int i = 1; i < segs; i++) {
            float u = (float) i / segs;
            // The sine envelope is zero at A and B and peaks at mid-chord. Scale is at least 0.6,
            // so short arcs still jitter; a chord of length 10 gives 1.4 × spread.
            float amp = spread * (float) Math.sin(Math.PI * u) * Math.max(0.6f, len * 0.14f);
            float o1 = (rng.nextFloat() * 2f - 1f) * amp;
            float o2 = (rng.nextFloat() * 2f - 1f) * amp;
            points[i * 3] = ax + dx * u + p1x * o1 + p2x * o2;
            points[i * 3 + 1] = ay + dy * u + p1y * o1 + p2y * o2;
            points[i * 3 + 2] = az + dz * u + p1z * o1 + p2z * o2;
        }
        points[segs * 3] = bx;
        points[segs * 3 + 1] = by;
        points[segs * 3 + 2] = bz;
        return points;
    }
}
