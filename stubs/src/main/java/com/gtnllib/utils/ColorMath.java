// Stand-in for the gtnllib library's ColorMath: only what this mod calls.
package com.gtnllib.utils;

import net.minecraft.client.renderer.Tessellator;

public final class ColorMath {

    private ColorMath() {}

    public static float red(int rgb) {
        return (rgb >> 16 & 0xFF) / 255F;
    }

    public static float green(int rgb) {
        return (rgb >> 8 & 0xFF) / 255F;
    }

    public static float blue(int rgb) {
        return (rgb & 0xFF) / 255F;
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255F)));
    }

    private static int rgb(float r, float g, float b) {
        return channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    public static int lerp(int from, int to, float t) {
        float k = Math.max(0F, Math.min(1F, t));
        return rgb(
            red(from) + (red(to) - red(from)) * k,
            green(from) + (green(to) - green(from)) * k,
            blue(from) + (blue(to) - blue(from)) * k);
    }

    public static int mixWhite(int rgb, float amount) {
        return lerp(rgb, 0xFFFFFF, amount);
    }

    public static int scale(int rgb, float factor) {
        return rgb(red(rgb) * factor, green(rgb) * factor, blue(rgb) * factor);
    }

    private static double linear(float channel) {
        return channel <= 0.03928 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    private static double luminance(int rgb) {
        return 0.2126 * linear(red(rgb)) + 0.7152 * linear(green(rgb)) + 0.0722 * linear(blue(rgb));
    }

    public static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    public static void gl(int rgb, float alpha) {}

    public static void tessellate(Tessellator tessellator, int rgb, float alpha) {
        tessellator.func_78369_a(red(rgb), green(rgb), blue(rgb), alpha);
    }

    public static void tessellateArgb(Tessellator tessellator, int argb) {
        tessellate(tessellator, argb, (argb >>> 24) / 255F);
    }
}
