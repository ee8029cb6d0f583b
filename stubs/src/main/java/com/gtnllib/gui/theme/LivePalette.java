// Stand-in for the gtnllib library's LivePalette: only what this mod calls.
package com.gtnllib.gui.theme;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;
import com.cleanroommc.modularui.theme.ThemeAPI;

public class LivePalette {

    private final Supplier<String> selected;
    private final BooleanSupplier enabled;
    private IntSupplier accent;
    private ITheme live;
    private int liveAccent;

    LivePalette(Supplier<String> selected, BooleanSupplier enabled) {
        this.selected = selected;
        this.enabled = enabled;
    }

    String selected() {
        return selected.get();
    }

    /** The selected theme; a registered palette's theme takes the live accent while one is given. */
    public ITheme theme() {
        String id = selected.get();
        PaletteThemes.Entry entry = PaletteThemes.entry(id);
        if (entry == null) return IThemeApi.get().getTheme(id);
        ThemePalette p = entry.palette();
        int accent = accent(p.accent());
        if (accent == p.accent()) return IThemeApi.get().getTheme(id);
        if (live == null || liveAccent != accent) {
            live = ThemeAPI.INSTANCE.buildTheme(PaletteThemes.builder(entry, new ThemePalette(accent, p.accentDim(),
                p.hover(), p.text(), p.hint(), p.panelTop(), p.panelBottom(), p.card(), p.cardEdge(), p.button(),
                p.buttonHover(), p.tabHover(), p.well(), p.wellEdge(), p.slotHover(), p.track(), p.switchOff(),
                p.knob(), p.knobOff(), p.textOn(), p.textDim(), p.textOff(), p.cursor(), p.cursorText(), p.tick(),
                p.milestone(), p.danger())));
            liveAccent = accent;
        }
        return live;
    }

    public void accentFrom(IntSupplier accent) {
        this.accent = accent;
    }

    /** The live theme is worked out anew on each read, so there is nothing to refresh. */
    public void refresh() {}

    public int accent(int fallback) {
        if (accent == null || !enabled.getAsBoolean()) return fallback;
        int value = accent.getAsInt();
        return value == 0 ? fallback : value;
    }
}
