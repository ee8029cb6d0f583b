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
import com.cleanroommc.modularui.theme.ThemeAPI;
import com.cleanroommc.modularui.theme.ThemeBuilder;

public final class PaletteThemes {

    public record Entry(String id, String parent, ThemePalette palette, ThemeStyle style, MetalSkin skin) {}

    private static final Map<String, Entry> THEMES = new LinkedHashMap<>();
    private static final List<BiConsumer<ThemeBuilder<?>, ThemePalette>> EXTENSIONS = new ArrayList<>();
    private static final List<LivePalette> LIVE = new ArrayList<>();

    private PaletteThemes() {}

    public static void register(String id, String parent, ThemePalette palette, ThemeStyle style, MetalSkin skin) {
        Entry entry = new Entry(id, parent, palette, style, skin);
        THEMES.put(id, entry);
        ThemeAPI.INSTANCE.registerTheme(builder(entry, palette));
    }

    /** The theme of {@code entry} with {@code palette}'s colours written in by every extension. */
    static ThemeBuilder<?> builder(Entry entry, ThemePalette palette) {
        ThemeBuilder<?> builder = new ThemeBuilder<>(entry.id()).parent(entry.parent());
        for (BiConsumer<ThemeBuilder<?>, ThemePalette> extension : EXTENSIONS) extension.accept(builder, palette);
        return builder;
    }

    static Entry entry(String id) {
        return THEMES.get(id);
    }

    public static void extend(BiConsumer<ThemeBuilder<?>, ThemePalette> extension) {
        EXTENSIONS.add(extension);
    }

    public static String selected(String id) {
        return id;
    }

    public static LivePalette live(Supplier<String> selected, BooleanSupplier enabled) {
        LivePalette palette = new LivePalette(selected, enabled);
        LIVE.add(palette);
        return palette;
    }

    /** A screen cut in the theme a live palette selects gets that palette's live theme instead. */
    public static ITheme forScreen(ITheme theme) {
        for (LivePalette palette : LIVE) if (theme.getId().equals(palette.selected())) return palette.theme();
        return theme;
    }
}
