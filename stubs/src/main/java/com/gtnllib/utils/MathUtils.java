// Stand-in for the gtnllib library's MathUtils: only what this mod calls.
package com.gtnllib.utils;

public final class MathUtils {

    private static final String[] SUFFIXES = { "", "K", "M", "G", "T", "P", "E" };

    private MathUtils() {}

    public static double clampUnit(double value) {
        return Double.isNaN(value) ? 0 : Math.max(0, Math.min(1, value));
    }

    public static float clampUnit(float value) {
        return clampUnit(value, 0F);
    }

    public static float clampUnit(float value, float fallback) {
        return Float.isNaN(value) ? fallback : Math.max(0F, Math.min(1F, value));
    }

    public static long hash(long a, long b, long c, long d) {
        long h = 0x9E3779B97F4A7C15L;
        h = mix(h ^ a);
        h = mix(h ^ b);
        h = mix(h ^ c);
        return mix(h ^ d);
    }

    public static double hashUnit(long a, long b, long c, long d) {
        return (hash(a, b, c, d) >>> 11) * 0x1.0p-53;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return (z ^ (z >>> 31)) + 0x9E3779B97F4A7C15L;
    }

    public static String shortFormat(long value) {
        if (value == Long.MIN_VALUE) return "-9.2E";
        if (value < 0) return "-" + shortFormat(-value);
        if (value < 1000) return Long.toString(value);
        int unit = 0;
        double scaled = value;
        while (scaled >= 1000 && unit < SUFFIXES.length - 1) {
            scaled /= 1000;
            unit++;
        }
        String text = scaled >= 100 ? String.format("%.0f", scaled) : String.format("%.1f", scaled);
        return text + SUFFIXES[unit];
    }
}
