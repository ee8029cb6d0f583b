// Stand-in for ModularUI 2's WidgetTree: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widget.sizer.Flex;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;

import java.util.ArrayList;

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

    /** Whether the widget or one below it has its resize scheduled (a new widget has, until it is laid out). */
    public static boolean requiresResize(IWidget widget) {
        if (!(widget instanceof Widget<?> w)) return false;
        if (w.requiresResize()) return true;
        for (IWidget child : w.getChildren()) if (requiresResize(child)) return true;
        return false;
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

    /**
     * A shown widget draws in its own coordinates (the context moved to its corner): its background, its own
     * drawing and its overlay, in its widget theme; then its children over it, each in its place.
     */
    public static void drawTree(IWidget widget, ModularGuiContext context) {
        if (!(widget instanceof Widget<?> w) || !w.isEnabled()) return;
        context.pushMatrix();
        try {
            w.transform(context);
            WidgetThemeEntry<?> theme = w.getWidgetTheme(context.getTheme());
            w.drawBackground(context, theme);
            w.draw(context, theme);
            w.drawOverlay(context, theme);
            if (!(w instanceof IViewport viewport)) {
                for (IWidget child : new ArrayList<>(w.getChildren())) drawTree(child, context);
                return;
            }
            // A viewport prepares (e.g. clips) before and after moving its children's coordinates, and ends after.
            context.pushMatrix();
            try {
                viewport.preDraw(context, false);
                viewport.transformChildren(context);
                viewport.preDraw(context, true);
                for (IWidget child : new ArrayList<>(w.getChildren())) drawTree(child, context);
                viewport.postDraw(context, true);
            } finally {
                context.popMatrix();
            }
            viewport.postDraw(context, false);
        } finally {
            context.popMatrix();
        }
    }

    /** The foreground of a shown widget and then of its children, in their coordinates. */
    public static void drawTreeForeground(IWidget widget, ModularGuiContext context) {
        if (!(widget instanceof Widget<?> w) || !w.isEnabled()) return;
        context.pushMatrix();
        try {
            w.transform(context);
            w.drawForeground(context);
            if (w instanceof IViewport viewport) viewport.transformChildren(context);
            for (IWidget child : new ArrayList<>(w.getChildren())) drawTreeForeground(child, context);
        } finally {
            context.popMatrix();
        }
    }
}
