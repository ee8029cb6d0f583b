// Stand-in for ModularUI 2's WidgetThemeEntry: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class WidgetThemeEntry<T extends WidgetTheme> {

    private final WidgetThemeKey<T> key;
    private final T theme;
    private final T hoverTheme;

    public WidgetThemeEntry(WidgetThemeKey<T> key, T theme, T hoverTheme) {
        this.key = key;
        this.theme = theme;
        this.hoverTheme = hoverTheme;
    }

    public WidgetThemeKey<T> getKey() {
        return key;
    }

    public T getTheme() {
        return theme;
    }

    public T getHoverTheme() {
        return hoverTheme;
    }

    public T getTheme(boolean hover) {
        return hover && hoverTheme != null ? hoverTheme : theme;
    }
}
