// Stand-in for the gtnllib library's HudColor: only what this mod calls.
package com.gtnllib.client.hud;

import java.util.function.IntSupplier;

import com.gtnllib.gui.theme.LivePalette;

public final class HudColor {

    public static final HudColor ACCENT = new HudColor();

    private static final int DEFAULT_ACCENT = 0xFF30C0FF;

    private static IntSupplier editorAccent = () -> DEFAULT_ACCENT, editorDim = () -> DEFAULT_ACCENT & 0x80FFFFFF;
    private static LivePalette source;
    private static String sourceLang;

    private HudColor() {}

    public static void editor(IntSupplier dim, IntSupplier accent) {
        editorDim = dim;
        editorAccent = accent;
    }

    public static void source(LivePalette palette, String lang) {
        source = palette;
        sourceLang = lang;
    }

    int resolve() {
        return source == null ? editorAccent.getAsInt() : source.accent(editorAccent.getAsInt());
    }
}
