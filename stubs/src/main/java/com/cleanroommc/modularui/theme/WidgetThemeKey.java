// Stand-in for ModularUI 2's WidgetThemeKey: only what this mod calls.
package com.cleanroommc.modularui.theme;

import com.google.gson.JsonObject;

public class WidgetThemeKey<T extends WidgetTheme> {

    private final String name;
    private final Class<T> type;
    private final T defaultTheme;
    private final T defaultHoverTheme;
    private final Parser<T> parser;

    WidgetThemeKey(String name, Class<T> type, T defaultTheme, T defaultHoverTheme, Parser<T> parser) {
        this.name = name;
        this.type = type;
        this.defaultTheme = defaultTheme;
        this.defaultHoverTheme = defaultHoverTheme;
        this.parser = parser;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return name;
    }

    public Class<T> getWidgetThemeType() {
        return type;
    }

    public T getDefaultTheme() {
        return defaultTheme;
    }

    public T getDefaultHoverTheme() {
        return defaultHoverTheme;
    }

    public T parse(WidgetTheme parent, JsonObject json, JsonObject fallback) {
        return parser.parse(parent, json, fallback);
    }

    @FunctionalInterface
    public interface Parser<T extends WidgetTheme> {

        T parse(WidgetTheme parent, JsonObject json, JsonObject fallback);
    }

    public static class Builder<T extends WidgetTheme> {

        private final String name;
        private final Class<T> type;
        private T defaultTheme;
        private T defaultHoverTheme;
        private Parser<T> parser;

        public Builder(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        public Builder<T> defaultTheme(T theme) {
            this.defaultTheme = theme;
            return this;
        }

        public Builder<T> defaultHoverTheme(T theme) {
            this.defaultHoverTheme = theme;
            return this;
        }

        public Builder<T> parser(Parser<T> parser) {
            this.parser = parser;
            return this;
        }

        public WidgetThemeKey<T> register() {
            WidgetThemeKey<T> key = new WidgetThemeKey<>(name, type, defaultTheme, defaultHoverTheme, parser);
            ThemeAPI.INSTANCE.registerWidgetThemeKey(key);
            return key;
        }
    }
}
