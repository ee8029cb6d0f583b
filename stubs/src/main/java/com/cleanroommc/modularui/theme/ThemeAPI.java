// Stand-in for ModularUI 2's ThemeAPI: only what this mod calls.
package com.cleanroommc.modularui.theme;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeAPI implements IThemeApi {

    public static final ThemeAPI INSTANCE = new ThemeAPI();
    public static final String DEFAULT_ID = "DEFAULT";

    private final Map<String, WidgetThemeKey<?>> widgetThemeKeys = new LinkedHashMap<>();
    private final Map<String, ITheme> themes = new LinkedHashMap<>();

    void registerWidgetThemeKey(WidgetThemeKey<?> key) {
        if (widgetThemeKeys.putIfAbsent(key.getFullName(), key) != null) {
            throw new IllegalArgumentException("Widget theme key " + key.getFullName() + " is already registered");
        }
    }

    @Override
    public ITheme getTheme(String id) {
        return themes.computeIfAbsent(id, DefaultTheme::new);
    }

    public ITheme getThemeForScreen(String owner, String name, String panel, String defaultTheme, String fallback) {
        String id = defaultTheme != null ? defaultTheme : fallback != null ? fallback : DEFAULT_ID;
        return getTheme(id);
    }

    @Override
    public <T extends WidgetTheme> WidgetThemeKey.Builder<T> widgetThemeKeyBuilder(String id, Class<T> type) {
        return new WidgetThemeKey.Builder<>(id, type);
    }

    private static class DefaultTheme implements ITheme {

        private final String id;
        private final Map<WidgetThemeKey<?>, WidgetThemeEntry<?>> entries = new LinkedHashMap<>();

        DefaultTheme(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends WidgetTheme> WidgetThemeEntry<T> getWidgetTheme(WidgetThemeKey<T> key) {
            return (WidgetThemeEntry<T>) entries.computeIfAbsent(
                key,
                k -> new WidgetThemeEntry<>(key, key.getDefaultTheme(), key.getDefaultHoverTheme()));
        }
    }
}
