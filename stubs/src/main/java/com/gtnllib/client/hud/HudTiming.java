// Stand-in for the gtnllib library's HudTiming: only what this mod calls.
package com.gtnllib.client.hud;

public enum HudTiming {

    ACTIVE,
    CHANGED;

    static final long FADE_MILLIS = 250L;

    public static float fade(long millis) {
        if (millis <= 0) return 1F;
        return Math.max(0F, 1F - millis / (float) FADE_MILLIS);
    }
}
