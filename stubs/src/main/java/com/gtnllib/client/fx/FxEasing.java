// Stand-in for the gtnllib library's FxEasing: only what this mod calls.
package com.gtnllib.client.fx;

public final class FxEasing {

    private FxEasing() {}

    private static float unit(float t) {
        return Float.isNaN(t) ? 0F : Math.max(0F, Math.min(1F, t));
    }

    public static float smoothStep(float t) {
        float x = unit(t);
        return x * x * (3F - 2F * x);
    }

    public static float smoothStep(float edge0, float edge1, float value) {
        if (edge1 == edge0) return value < edge0 ? 0F : 1F;
        return smoothStep((value - edge0) / (edge1 - edge0));
    }

    public static float easeOutCubic(float t) {
        float x = 1F - unit(t);
        return 1F - x * x * x;
    }

    public static float easeOutBack(float t) {
        float c1 = 1.70158F, c3 = c1 + 1F;
        float x = unit(t) - 1F;
        return 1F + c3 * x * x * x + c1 * x * x;
    }
}
