// Stand-in for the gtnllib library's FxRenderHelper: only what this mod calls.
package com.gtnllib.client.fx.world;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntToDoubleFunction;
import java.util.function.ObjDoubleConsumer;

import com.gtnllib.utils.Vec3d;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

public final class FxRenderHelper {

    public enum Sprite {
        RADIAL,
        STREAK
    }

    private FxRenderHelper() {}

    public static void render(Runnable draw) {
        draw.run();
    }

    public static void renderLocal(Runnable draw) {
        draw.run();
    }

    public static void renderGlow(Sprite sprite, Runnable draw) {
        draw.run();
    }

    public static void renderLocalGlow(Sprite sprite, Runnable draw) {
        draw.run();
    }

    public static void renderTextured(ResourceLocation texture, Runnable draw) {
        draw.run();
    }

    public static void vertex(Vec3d at) {
        Tessellator.field_78398_a.func_78377_a(at.x(), at.y(), at.z());
    }

    public static void glow(Vec3d at, double radius, float rotation) {}

    public static void localGlow(Vec3d at, double radius) {}

    public static void glowRibbon(Vec3d from, Vec3d to, double fromWidth, double toWidth) {}

    public static void ribbon(Vec3d from, Vec3d to, double width, float r, float g, float b, float a) {}

    public static void uvRibbon(Vec3d from, Vec3d to, double fromWidth, double toWidth, double fromV, double toV) {}

    public static void sphere(Vec3d center, double radius, int longitudes, int latitudes, float r, float g, float b,
        float a, double rim) {}

    public static void path(List<Vec3d> points, double width) {
        path(points, i -> width, i -> {});
    }

    public static void path(List<Vec3d> points, IntToDoubleFunction width, IntConsumer color) {
        for (int i = 1; i < points.size(); i++) {
            color.accept(i - 1);
            glowRibbon(points.get(i - 1), points.get(i), width.applyAsDouble(i - 1), width.applyAsDouble(i));
        }
    }

    public static void along(List<Vec3d> points, double spacing, ObjDoubleConsumer<Vec3d> node) {
        if (points.isEmpty()) return;
        double total = 0;
        for (int i = 1; i < points.size(); i++) total += points.get(i).subtract(points.get(i - 1)).length();
        if (total <= 0 || spacing <= 0) {
            node.accept(points.get(0), 0);
            return;
        }
        int steps = Math.max(1, (int) Math.round(total / spacing));
        int segment = 1;
        double walked = 0;
        for (int step = 0; step <= steps; step++) {
            double target = total * step / steps;
            while (segment < points.size() - 1
                && walked + points.get(segment).subtract(points.get(segment - 1)).length() < target) {
                walked += points.get(segment).subtract(points.get(segment - 1)).length();
                segment++;
            }
            Vec3d a = points.size() == 1 ? points.get(0) : points.get(segment - 1);
            Vec3d b = points.size() == 1 ? points.get(0) : points.get(segment);
            double length = b.subtract(a).length();
            double t = length == 0 ? 0 : Math.max(0, Math.min(1, (target - walked) / length));
            node.accept(a.add(b.subtract(a).scale(t)), target / total);
        }
    }
}
