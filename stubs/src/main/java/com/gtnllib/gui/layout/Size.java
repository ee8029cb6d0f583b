// Stand-in for the gtnllib library's Size: only what this mod calls.
package com.gtnllib.gui.layout;

/**
 * A width rule: fixed, fill or a share of the available space, clamped to bounds; content widths
 * become fixed width plus padding on both sides.
 */
public final class Size {

    enum Kind {
        FIXED,
        FILL,
        PERCENT
    }

    final Kind kind;
    final float value;
    final int min, max;

    private Size(Kind kind, float value, int min, int max) {
        this.kind = kind;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public static Size fixed(int width) {
        return new Size(Kind.FIXED, width, 0, Integer.MAX_VALUE);
    }

    public static Size fill() {
        return new Size(Kind.FILL, 1, 0, Integer.MAX_VALUE);
    }

    public static Size percent(float share) {
        return new Size(Kind.PERCENT, share, 0, Integer.MAX_VALUE);
    }

    public static Size content(int width) {
        return content(width, 0);
    }

    public static Size content(int width, int padding) {
        return fixed(width + padding * 2);
    }

    public Size atLeast(int minimum) {
        return new Size(kind, value, Math.max(min, minimum), max);
    }

    public Size atMost(int maximum) {
        return new Size(kind, value, min, Math.min(max, maximum));
    }

    public int resolve(int available) {
        int width = switch (kind) {
            case FIXED -> (int) value;
            case FILL -> available;
            case PERCENT -> Math.round(available * value);
        };
        return Math.max(min, Math.min(max, width));
    }

    boolean fills() {
        return kind == Kind.FILL;
    }
}
