// Stand-in for ModularUI 2's Flow: only what this mod calls.
package com.cleanroommc.modularui.widgets.layout;

import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.WidgetTree;

public class Flow extends ParentWidget<Flow> {

    private final GuiAxis axis;
    private int childPadding;
    private Alignment.CrossAxis crossAxisAlignment = Alignment.CrossAxis.CENTER;
    private boolean collapseDisabledChild;

    public Flow(GuiAxis axis) {
        this.axis = axis;
    }

    public static Flow row() {
        return new Flow(GuiAxis.X);
    }

    public static Flow column() {
        return new Flow(GuiAxis.Y);
    }

    public Flow childPadding(int padding) {
        this.childPadding = padding;
        return this;
    }

    public Flow crossAxisAlignment(Alignment.CrossAxis alignment) {
        this.crossAxisAlignment = alignment;
        return this;
    }

    public Flow collapseDisabledChild() {
        this.collapseDisabledChild = true;
        return this;
    }

    public void layoutChildren() {
        boolean x = axis == GuiAxis.X;
        int start = x ? getArea().x + paddingLeft : getArea().y + paddingTop;
        int used = 0, expanded = 0, count = 0, cross = 0;
        for (IWidget child : getChildren()) {
            if (collapseDisabledChild && !child.isEnabled()) continue;
            if (child instanceof Widget<?> w && w.resizer().expanded) expanded++;
            else used += x ? child.getArea().width : child.getArea().height;
            cross = Math.max(cross, x ? child.getArea().height : child.getArea().width);
            count++;
        }
        used += Math.max(0, count - 1) * childPadding;
        // A flow that covers its children takes their size before it places them in it.
        if (x ? resizer().coverChildrenWidth : resizer().coverChildrenHeight) {
            if (x) getArea().width = used + paddingLeft + paddingRight;
            else getArea().height = used + paddingTop + paddingBottom;
        }
        if (x ? resizer().coverChildrenHeight : resizer().coverChildrenWidth) {
            if (x) getArea().height = cross;
            else getArea().width = cross;
        }
        int available = (x ? getArea().width - paddingLeft - paddingRight : getArea().height - paddingTop - paddingBottom);
        int share = expanded == 0 ? 0 : Math.max(0, available - used) / expanded;
        int pos = start;
        for (IWidget child : getChildren()) {
            if (collapseDisabledChild && !child.isEnabled()) continue;
            if (child instanceof Widget<?> w && w.resizer().expanded) {
                if (x) child.getArea().width = share;
                else child.getArea().height = share;
            }
            int crossSize = x ? child.getArea().height : child.getArea().width;
            int crossSpace = x ? getArea().height : getArea().width;
            int crossPos = (x ? getArea().y : getArea().x) + switch (crossAxisAlignment) {
                case START -> 0;
                case CENTER -> (crossSpace - crossSize) / 2;
                case END -> crossSpace - crossSize;
            };
            int dx = x ? pos - child.getArea().x : crossPos - child.getArea().x;
            int dy = x ? crossPos - child.getArea().y : pos - child.getArea().y;
            WidgetTree.shift(child, dx, dy);
            pos += (x ? child.getArea().width : child.getArea().height) + childPadding;
        }
    }
}
