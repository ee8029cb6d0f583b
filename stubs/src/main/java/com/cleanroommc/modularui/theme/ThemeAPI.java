// Stand-in for ModularUI 2's ThemeAPI: only what this mod calls.
package com.cleanroommc.modularui.theme;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;
import com.google.gson.JsonObject;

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

    /** Registers the theme that {@code builder} describes, on top of its parent. */
    public void registerTheme(ThemeBuilder<?> builder) {
        themes.put(builder.getId(), buildTheme(builder));
    }

    /** The theme that {@code builder} describes, without registering it. */
    public ITheme buildTheme(ThemeBuilder<?> builder) {
        return new DefaultTheme(builder.getId(), getTheme(builder.getParent()), builder.getJson());
    }

    public ITheme getThemeForScreen(String owner, String name, String panel, String defaultTheme, String fallback) {
        // This stub ignores owner, name and panel, unlike ModularUI 2, which can pick a theme set
        // for that screen.
        String id = defaultTheme != null ? defaultTheme : fallback != null ? fallback : DEFAULT_ID;
        return getTheme(id);
    }

    @Override
    public <T extends WidgetTheme> WidgetThemeKey.Builder<T> widgetThemeKeyBuilder(String id, Class<T> type) {
        return new WidgetThemeKey.Builder<>(id, type);
    }

    private static class DefaultTheme implements ITheme {

        private final String id;
        private final ITheme parent;
        private final JsonObject json;
        private final Map<WidgetThemeKey<?>, WidgetThemeEntry<?>> entries = new LinkedHashMap<>();

        DefaultTheme(String id) {
            this(id, null, new JsonObject());
        }

        DefaultTheme(String id, ITheme parent, JsonObject json) {
            this.id = id;
            this.parent = parent;
            this.json = json;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends WidgetTheme> WidgetThemeEntry<T> getWidgetTheme(WidgetThemeKey<T> key) {
            return (WidgetThemeEntry<T>) entries.computeIfAbsent(key, k -> entry(key));
        }

        // A widget theme the JSON names is parsed over the parent's; the rest are the parent's or the defaults.
        private <T extends WidgetTheme> WidgetThemeEntry<T> entry(WidgetThemeKey<T> key) {
            if (parent == null) return new WidgetThemeEntry<>(key, key.getDefaultTheme(), key.getDefaultHoverTheme());
            WidgetThemeEntry<T> inherited = parent.getWidgetTheme(key);
            if (!json.has(key.getFullName())) return inherited;
            JsonObject own = json.getAsJsonObject(key.getFullName());
            T hover = inherited.getHoverTheme() == null ? null : key.parse(inherited.getHoverTheme(), own, json);
            return new WidgetThemeEntry<>(key, key.parse(inherited.getTheme(), own, json), hover);
        }
    }
}
