// Stand-in for the gtnllib library's FxArcRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.gtnllib.utils.Vec3d;

public final class FxArcRenderer {

    public record Color(float r, float g, float b) {}

    public record Style(Color core, Color inner, Color highlight, Color glow, Color flash, double width) {}

    public record Arc(List<Vec3d> points, int lifetimeTicks, Style style, boolean bloom, double width) {}

    private static final Random RNG = new Random();
    private static final List<Arc> ARCS = new ArrayList<>();

    private FxArcRenderer() {}

    public static void spawn(Vec3d from, Vec3d to, int segments, double maxOffset, int lifetimeTicks, Style style,
        boolean bloom) {
        add(new Arc(jagged(from, to, segments, maxOffset), lifetimeTicks, style, bloom, style.width()));
    }

    public static void spawnColored(Vec3d from, Vec3d to, int segments, double maxOffset, int lifetimeTicks, int rgb) {
        spawnColored(from, to, segments, maxOffset, lifetimeTicks, rgb, 1.0);
    }

    public static void spawnColored(Vec3d from, Vec3d to, int segments, double maxOffset, int lifetimeTicks, int rgb,
        double width) {
        Color color = new Color((rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F);
        Style style = new Style(color, color, color, color, color, width);
        add(new Arc(jagged(from, to, segments, maxOffset), lifetimeTicks, style, false, width));
    }

    public static void drawPath(List<Vec3d> points, Style style, float brightness) {}

    private static synchronized void add(Arc arc) {
        ARCS.add(arc);
    }

    private static List<Vec3d> jagged(Vec3d from, Vec3d to, int segments, double maxOffset) {
        int count = Math.max(1, segments);
        List<Vec3d> points = new ArrayList<>(count + 1);
        Vec3d delta = to.subtract(from);
        for (int i = 0; i <= count; i++) {
            Vec3d point = from.add(delta.scale(i / (double) count));
            if (i > 0 && i < count) {
                point = point.add(
                    (RNG.nextDouble() * 2 - 1) * maxOffset,
                    (RNG.nextDouble() * 2 - 1) * maxOffset,
                    (RNG.nextDouble() * 2 - 1) * maxOffset);
            }
            points.add(point);
        }
        return points;
    }
}
