// Stand-in for ModularUI 2's Flex: only what this mod calls.
package com.cleanroommc.modularui.widget.sizer;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.widgets.layout.Flow;

public class Flex {

    /** The size of a widget that is given none. */
    private static final int DEFAULT_SIZE = 18;

    public final Unit left = new Unit(), right = new Unit(), width = new Unit();
    public final Unit top = new Unit(), bottom = new Unit(), height = new Unit();
    public boolean expanded, coverChildrenWidth, coverChildrenHeight;
    private final IWidget widget;
    private Area relativeTo;

    public Flex(IWidget widget) {
        this.widget = widget;
    }

    public IWidget getWidget() {
        return widget;
    }

    public void relative(Area area) {
        relativeTo = area;
    }

    public Flex resetPosition() {
        left.reset();
        right.reset();
        top.reset();
        bottom.reset();
        return this;
    }

    public Flex relativeToScreen() {
        relativeTo = null;
        return this;
    }

    /** A flow given no size (and not covering its children) fills its parent; a panel given no position is centred. */
    public void apply(Area parent) {
        Area area = widget.getArea();
        Area base = relativeTo != null ? relativeTo : parent;
        boolean flow = widget instanceof Flow, panel = widget instanceof ModularPanel;
        area.width = axisSize(width, left, right, base.width, area.width, flow && !coverChildrenWidth);
        area.height = axisSize(height, top, bottom, base.height, area.height, flow && !coverChildrenHeight);
        area.x = base.x + axisPos(left, right, base.width, area.width, panel);
        area.y = base.y + axisPos(top, bottom, base.height, area.height, panel);
    }

    private static int axisSize(Unit size, Unit start, Unit end, int parent, int current, boolean fills) {
        if (size.isSet()) return size.resolve(parent);
        if (start.isSet() && end.isSet()) return Math.max(0, parent - start.resolve(parent) - end.resolve(parent));
        if (fills) return parent;
        return current > 0 ? current : DEFAULT_SIZE;
    }

    private static int axisPos(Unit start, Unit end, int parent, int size, boolean centred) {
        if (start.isSet()) return start.resolve(parent) - (int) (start.getAnchor() * size);
        if (end.isSet()) return parent - end.resolve(parent) - size + (int) (end.getAnchor() * size);
        return centred ? (parent - size) / 2 : 0;
    }
}
