// Stand-in for ModularUI 2's IDrawable: only what this mod calls.
package com.cleanroommc.modularui.api.drawable;

import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.widget.Widget;

@FunctionalInterface
public interface IDrawable {

    IDrawable EMPTY = (context, x, y, width, height, widgetTheme) -> {};

    void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme);

    default IDrawable asIcon() {
        return this;
    }

    default Widget<?> asWidget() {
        Widget<?> widget = new Widget<>();
        widget.overlay(this);
        return widget;
    }
}
