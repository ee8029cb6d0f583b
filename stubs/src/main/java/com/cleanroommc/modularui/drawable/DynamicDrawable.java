// Stand-in for ModularUI 2's DynamicDrawable: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

import java.util.function.Supplier;

public class DynamicDrawable implements IDrawable {

    private final Supplier<IDrawable> drawable;

    public DynamicDrawable(Supplier<IDrawable> drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        IDrawable current = drawable.get();
        if (current != null) current.draw(context, x, y, width, height, widgetTheme);
    }
}
