// Stand-in for ModularUI 2's IViewport: only what this mod calls.
package com.cleanroommc.modularui.api.layout;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.utils.HoveredWidgetList;

public interface IViewport {

    default void transformChildren(IViewportStack stack) {}

    default void getSelfAt(IViewportStack stack, HoveredWidgetList widgets, int x, int y) {
        if (!(this instanceof IWidget widget)) return;
        int localX = stack.unTransformX(x, y);
        int localY = stack.unTransformY(x, y);
        if (localX >= 0 && localY >= 0 && localX < widget.getArea().width && localY < widget.getArea().height) {
            widgets.add(widget);
        }
    }

    default void preDraw(ModularGuiContext context, boolean transformed) {}

    default void postDraw(ModularGuiContext context, boolean transformed) {}
}
