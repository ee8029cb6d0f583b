// Stand-in for the gtnllib library's PaletteThemes: only what this mod calls.
package com.gtnllib.gui.theme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.theme.ThemeBuilder;

public final class PaletteThemes {

    public record Entry(String id, String parent, ThemePalette palette, ThemeStyle style, MetalSkin skin) {}

    private static final Map<String, Entry> THEMES = new LinkedHashMap<>();
    private static final List<BiConsumer<ThemeBuilder<?>, ThemePalette>> EXTENSIONS = new ArrayList<>();

    private PaletteThemes() {}

    public static void register(String id, String parent, ThemePalette palette, ThemeStyle style, MetalSkin skin) {
        THEMES.put(id, new Entry(id, parent, palette, style, skin));
    }

    public static void extend(BiConsumer<ThemeBuilder<?>, ThemePalette> extension) {
        EXTENSIONS.add(extension);
    }

    public static String selected(String id) {
        return id;
    }

    public static LivePalette live(Supplier<String> selected, BooleanSupplier enabled) {
        return new LivePalette(selected, enabled);
    }

    public static ITheme forScreen(ITheme theme) {
        return theme;
    }
}
