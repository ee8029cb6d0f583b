package com.evrerio.gtnl.client.celestweave;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

/**
 * A glowing seam on an armor part. Seams built with {@link #line} are directed:
 * their endpoints are jittered near {@code a} and {@code b}. Seams built with
 * {@link #patch} are undirected: their endpoints are random points in the slab
 * spanned by {@code a..b} and widened by {@code half}, and they may grow a fork.
 */
@SideOnly(Side.CLIENT)
public record CelestweaveSeam(CelestweaveFrames.Part part, String anchor,
                       float[] a, float[] b, float[] half) {
    /** Fraction of a line's length where directed endpoint jitter starts. */
    static final float DIRECTED_START = 0.15F;
    /** Fraction of a line's length where directed endpoint jitter ends. */
    static final float DIRECTED_END = 0.85F;
    /** Required span ≥ this share of the patch span. Fail-soft: once the
     * tries run out the sampler keeps the last sample instead of rejecting
     * the seam. */
    static final float MIN_SPAN_SHARE = 0.45F;
    /** Chance a patch seam grows a branch. */
    static final float FORK_CHANCE = 0.4F;
    /** Range along the main trace where a branch starts. */
    static final float FORK_FROM = 0.3F;
    static final float FORK_TO = 0.7F;
    /** Minimum branch length; shorter candidates reroll (fail-soft). */
    static final float FORK_MIN_LENGTH = 1.2F;
    /** Bounded resample budget for the span floor. */
    private static final int TRIES = 8;
    /** Bounded resample budget for the branch length. */
    private static final int FORK_TRIES = 6;

    static CelestweaveSeam line(CelestweaveFrames.Part part, String anchor,
                                float[] a, float[] b) {
        return new CelestweaveSeam(part, anchor, a, b, null);
    }

    static CelestweaveSeam patch(CelestweaveFrames.Part part, String anchor,
                                 float[] a, float[] b, float[] half) {
        return new CelestweaveSeam(part, anchor, a, b, half);
    }

    /** Shown iff the look wears the piece and the part is visible. */
    boolean shown(CelestweaveLook look) {
        return look.wears(part.piece) && part.visible(look);
    }

    boolean directed() {
        // A null half is what marks a seam built by line.
        return half == null;
    }

    /**
     * Per-generation endpoint sample: directed jitter, or two patch draws
     * re-rolled (bounded) until the span clears {@link #MIN_SPAN_SHARE}.
     */
    float[][] endpoints(Random rng) {
        // The start lands in t∈[0, 0.15) and the end in t∈[0.85, 1), so directed seams keep their
        // a-to-b orientation.
        if (directed()) {
            return new float[][]{
                along(DIRECTED_START * rng.nextFloat()),
                along(DIRECTED_END + (1F - DIRECTED_END) * rng.nextFloat())
            };
        }
        // The span is the larger of the a..b distance and the slab width. For example, a distance
        // of 3 and a half length of 2 give a span of 4 and a floor of 1.8.
        float span = Math.max(distance(a, b), 2F * length(half));
        float[] p = point(rng), q = point(rng);
        // Counting starts at 1 because the first pair is a try, so at most TRIES pairs are drawn
        // and the last pair is returned even if it is short.
        for (int i = 1; i < TRIES && distance(p, q) < MIN_SPAN_SHARE * span; i++) {
            p = point(rng);
            q = point(rng);
        }
        return new float[][]{p, q};
    }

    /**
     * Optional branch of a patch seam: starts between {@link #FORK_FROM} and
     * {@link #FORK_TO} along the main trace and ends at a random patch point,
     * rerolled (bounded) while shorter than {@link #FORK_MIN_LENGTH}. Null for
     * directed seams or when the {@link #FORK_CHANCE} roll fails.
     */
    float[][] fork(float[][] main, Random rng) {
        // The chance roll happens only for patch seams. Reordering any rng draw changes the seams
        // a given seed produces.
        if (directed() || rng.nextFloat() >= FORK_CHANCE) return null;
        float[] p = lerp(main[0], main[1],
            FORK_FROM + (FORK_TO - FORK_FROM) * rng.nextFloat());
        float[] q = point(rng);
        // Counting starts at 0 here, so q is drawn at most 1 + FORK_TRIES times.
        for (int i = 0; i < FORK_TRIES && distance(p, q) < FORK_MIN_LENGTH; i++) {
            q = point(rng);
        }
        return new float[][]{p, q};
    }

    /** Random point inside the patch slab. */
    float[] point(Random rng) {
        // One offset scales all three half components, so points lie on the plane a..b ± half, not
        // in a box. For example, t=0.5 and off=-1 give the midpoint minus half.
        float[] p = along(rng.nextFloat());
        float off = rng.nextFloat() * 2F - 1F;
        // This mutates the array from along, which must stay a fresh copy so a and b are never
        // changed.
        for (int i = 0; i < 3; i++) p[i] += half[i] * off;
        return p;
    }

    private float[] along(float t) {
        return lerp(a, b, t);
    }

    /**
     * Each call allocates a new array, which point relies on when it adds to the result.
     */
    static float[] lerp(float[] a, float[] b, float t) {
        return new float[]{
            a[0] + (b[0] - a[0]) * t,
            a[1] + (b[1] - a[1]) * t,
            a[2] + (b[2] - a[2]) * t
        };
    }

    static float distance(float[] a, float[] b) {
        return length(new float[]{b[0] - a[0], b[1] - a[1], b[2] - a[2]});
    }

    private static float length(float[] v) {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }
}
