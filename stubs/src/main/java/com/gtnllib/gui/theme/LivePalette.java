// Stand-in for the gtnllib library's LivePalette: only what this mod calls.
package com.gtnllib.gui.theme;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;

public class LivePalette {

    private final Supplier<String> selected;
    private final BooleanSupplier enabled;
    private IntSupplier accent;
    private int revision;

    LivePalette(Supplier<String> selected, BooleanSupplier enabled) {
        this.selected = selected;
        this.enabled = enabled;
    }

    public ITheme theme() {
        return IThemeApi.get().getTheme(selected.get());
    }

    public void accentFrom(IntSupplier accent) {
        this.accent = accent;
        refresh();
    }

    public void refresh() {
        revision++;
    }

    public int accent(int fallback) {
        if (accent == null || !enabled.getAsBoolean()) return fallback;
        int value = accent.getAsInt();
        return value == 0 ? fallback : value;
    }
}
