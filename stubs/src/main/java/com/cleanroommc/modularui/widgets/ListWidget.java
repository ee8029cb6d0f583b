// Stand-in for ModularUI 2's ListWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.AbstractScrollWidget;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widget.scroll.ScrollData;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;
import com.cleanroommc.modularui.widget.sizer.Area;

public class ListWidget<I extends IWidget, W extends ListWidget<I, W>> extends AbstractScrollWidget<I, W> {

    private Alignment.CrossAxis crossAxisAlignment = Alignment.CrossAxis.CENTER;

    public ListWidget() {
        super(null, new VerticalScrollData());
    }

    public W scrollDirection(ScrollData data) {
        if (data.getAxis() == GuiAxis.X) getScrollArea().setScrollDataX(data);
        else getScrollArea().setScrollDataY(data);
        return getThis();
    }

    public W crossAxisAlignment(Alignment.CrossAxis alignment) {
        this.crossAxisAlignment = alignment;
        return getThis();
    }

    public Alignment.CrossAxis getCrossAxisAlignment() {
        return crossAxisAlignment;
    }

    /** The children one after another along the list's axis, moved by its scroll, which spans them all. */
    public void layoutChildren() {
        ScrollData data = getScrollArea().getScrollY() != null ? getScrollArea().getScrollY() : getScrollArea().getScrollX();
        boolean x = data.getAxis() == GuiAxis.X;
        Area area = getArea();
        int start = x ? area.x : area.y, pos = start - data.getScroll();
        for (IWidget child : getChildren()) {
            Area at = child.getArea();
            int space = (x ? area.height : area.width) - (x ? at.height : at.width);
            int cross = (x ? area.y : area.x) + switch (crossAxisAlignment) {
                case START -> 0;
                case CENTER -> space / 2;
                case END -> space;
            };
            WidgetTree.shift(child, x ? pos - at.x : cross - at.x, x ? cross - at.y : pos - at.y);
            pos += x ? at.width : at.height;
        }
        data.setScrollSize(pos + data.getScroll() - start);
    }
}
