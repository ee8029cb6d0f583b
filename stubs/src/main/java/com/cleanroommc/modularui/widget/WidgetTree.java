// Stand-in for ModularUI 2's WidgetTree: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widget.sizer.Flex;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;

public class WidgetTree {

    public static boolean resizeInternal(Flex flex, boolean onOpen) {
        IWidget widget = flex.getWidget();
        IWidget parent = widget.getParent();
        Area parentArea;
        if (parent != null) {
            parentArea = parent.getArea();
        } else if (widget instanceof Widget<?> root && root.getScreen() != null) {
            parentArea = root.getScreen().getScreenArea();
        } else {
            parentArea = new Area();
        }
        resize(widget, parentArea);
        return true;
    }

    static void resize(IWidget widget, Area parentArea) {
        if (!(widget instanceof Widget<?> w)) return;
        w.resizer().apply(parentArea);
        w.onResized();
        for (IWidget child : w.getChildren()) resize(child, w.getArea());
        if (w instanceof Flow flow) flow.layoutChildren();
        if (w instanceof ListWidget<?, ?> list) list.layoutChildren();
        w.postResize();
    }

    public static void shift(IWidget widget, int dx, int dy) {
        widget.getArea().translate(dx, dy);
        if (widget instanceof Widget<?> w) {
            for (IWidget child : w.getChildren()) shift(child, dx, dy);
        }
    }

    public static void resizeScreen(ModularScreen screen) {
        for (var panel : screen.getPanelManager().getOpenPanels()) resize(panel, screen.getScreenArea());
    }
}
