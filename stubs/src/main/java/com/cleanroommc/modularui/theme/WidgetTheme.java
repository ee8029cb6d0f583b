// Stand-in for ModularUI 2's WidgetTheme: only what this mod calls.
package com.cleanroommc.modularui.theme;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.utils.JsonHelper;
import com.google.gson.JsonObject;

public class WidgetTheme {

    private final int defaultWidth, defaultHeight;
    private final IDrawable background;
    private final int color, textColor, iconColor;
    private final boolean textShadow;

    public WidgetTheme(int defaultWidth, int defaultHeight, IDrawable background, int color, int textColor,
        boolean textShadow, int iconColor) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.background = background;
        this.color = color;
        this.textColor = textColor;
        this.textShadow = textShadow;
        this.iconColor = iconColor;
    }

    public WidgetTheme(WidgetTheme parent, JsonObject json, JsonObject fallback) {
        this.defaultWidth = parent.defaultWidth;
        this.defaultHeight = parent.defaultHeight;
        // In this stub size and background always come from the parent and the fallback object is
        // unused, unlike ModularUI 2, which can also read them from the JSON.
        this.background = parent.background;
        this.color = JsonHelper.getColor(json, parent.color, "color");
        this.textColor = JsonHelper.getColor(json, parent.textColor, "textColor");
        this.textShadow = json.has("textShadow") ? json.get("textShadow").getAsBoolean() : parent.textShadow;
        this.iconColor = JsonHelper.getColor(json, parent.iconColor, "iconColor");
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public IDrawable getBackground() {
        return background;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean getTextShadow() {
        return textShadow;
    }

    public int getIconColor() {
        return iconColor;
    }
}
