// Stand-in for ModularUI 2's Rectangle: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

public class Rectangle implements IDrawable {

    private int color;

    public Rectangle color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        // Draws nothing: this stub's drawRect is empty, unlike ModularUI's fill.
        GuiDraw.drawRect(x, y, width, height, color);
    }
}
