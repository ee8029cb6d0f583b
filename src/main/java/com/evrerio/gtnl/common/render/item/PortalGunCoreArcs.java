package com.evrerio.gtnl.common.render.item;

import java.util.List;
import java.util.Random;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Motion of the portal gun's core: a slow tumble, a small shake, and short electric arcs that
 * jump from the core's corners to the walls of its glass room. All of it is a function of time,
 * so every frame of the same millisecond draws the same core.
 */
public final class PortalGunCoreArcs {

    /** Degrees per second around X, Y and Z. */
    private static final double[] SPIN = { 23.0, 41.0, 17.0 };
    private static final double SHAKE = 0.004;
    /** How long one set of arcs stays before the next set jumps. */
    private static final long ARC_MILLIS = 90L;
    private static final int ARC_COUNT = 3;
    private static final int ARC_SEGMENTS = 5;

    /** One arc: points relative to the core centre, and how bright it is drawn. */
    public record Arc(double[][] points, float brightness) {}

    private PortalGunCoreArcs() {}

    public static double[] angles(long millis) {
        double seconds = millis / 1000.0;
        return new double[] { (SPIN[0] * seconds) % 360.0, (SPIN[1] * seconds) % 360.0,
            (SPIN[2] * seconds) % 360.0 };
    }

    public static double[] shake(long millis) {
        double t = millis / 1000.0;
        return new double[] { SHAKE * Math.sin(t * 37.0), SHAKE * Math.sin(t * 53.0 + 1.0),
            SHAKE * Math.sin(t * 29.0 + 2.0) };
    }

    /**
     * Arcs from corners of the core cube (half size {@code half}, turned by {@code angles} and
     * moved by {@code shake}) to a wall of the room whose half extents are {@code room}.
     */
    public static List<Arc> arcs(long millis, double half, double[] room, double[] angles, double[] shake) {
        long bucket = millis / ARC_MILLIS;
        Random random = new Random(bucket * 0x9E3779B97F4A7C15L);
        float fade = 1.0f - (float) (millis % ARC_MILLIS) / ARC_MILLIS;
        List<Arc> arcs = new ObjectArrayList<>(ARC_COUNT);
        for (int i = 0; i < ARC_COUNT; i++) {
            double[] from = rotate(
                new double[] { random.nextBoolean() ? half : -half, random.nextBoolean() ? half : -half,
                    random.nextBoolean() ? half : -half },
                angles);
            for (int axis = 0; axis < 3; axis++) from[axis] += shake[axis];
            int wall = random.nextInt(3);
            double[] to = new double[3];
            for (int axis = 0; axis < 3; axis++) {
                to[axis] = axis == wall ? Math.copySign(room[axis], from[axis])
                    : Math.max(-room[axis], Math.min(room[axis], from[axis] * 1.5));
            }
            double[][] points = new double[ARC_SEGMENTS + 1][];
            for (int s = 0; s <= ARC_SEGMENTS; s++) {
                double f = (double) s / ARC_SEGMENTS;
                // The ends stay on the core and the wall; the points between jitter sideways.
                double jitter = s == 0 || s == ARC_SEGMENTS ? 0.0 : half * 0.35;
                points[s] = new double[] { from[0] + (to[0] - from[0]) * f + jitter * (random.nextDouble() - 0.5),
                    from[1] + (to[1] - from[1]) * f + jitter * (random.nextDouble() - 0.5),
                    from[2] + (to[2] - from[2]) * f + jitter * (random.nextDouble() - 0.5) };
            }
            arcs.add(new Arc(points, fade * (0.6f + 0.4f * random.nextFloat())));
        }
        return arcs;
    }

    /** Turns a point the way glRotated X, Y, Z turn the core's model: Z first, then Y, then X. */
    private static double[] rotate(double[] p, double[] degrees) {
        double a = Math.toRadians(degrees[0]), b = Math.toRadians(degrees[1]), c = Math.toRadians(degrees[2]);
        double x1 = p[0] * Math.cos(c) - p[1] * Math.sin(c), y1 = p[0] * Math.sin(c) + p[1] * Math.cos(c);
        double x2 = x1 * Math.cos(b) + p[2] * Math.sin(b), z2 = -x1 * Math.sin(b) + p[2] * Math.cos(b);
        double y3 = y1 * Math.cos(a) - z2 * Math.sin(a), z3 = y1 * Math.sin(a) + z2 * Math.cos(a);
        return new double[] { x2, y3, z3 };
    }
}
