// Stand-in for ModularUI 2's ColorType: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.theme.WidgetTheme;

import java.util.function.ToIntFunction;

public class ColorType {

    public static final ColorType DEFAULT = new ColorType("default", WidgetTheme::getColor);

    private final String name;
    private final ToIntFunction<WidgetTheme> color;

    public ColorType(String name, ToIntFunction<WidgetTheme> color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor(WidgetTheme theme) {
        return theme == null ? 0xFFFFFFFF : color.applyAsInt(theme);
    }
}
