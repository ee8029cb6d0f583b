// Stand-in for ModularUI 2's ScrollWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.scroll.ScrollData;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;

public class ScrollWidget<W extends ScrollWidget<W>> extends AbstractScrollWidget<IWidget, W> {

    private boolean scrollShadows = true;

    public ScrollWidget(VerticalScrollData data) {
        super(null, data);
    }

    public W showScrollShadows(boolean show) {
        this.scrollShadows = show;
        return getThis();
    }

    /** Its children are drawn (and hovered) moved back by its scroll. */
    @Override
    public void transformChildren(IViewportStack stack) {
        stack.translate(-scroll(getScrollArea().getScrollX()), -scroll(getScrollArea().getScrollY()));
    }

    private static int scroll(ScrollData data) {
        return data == null ? 0 : data.getScroll();
    }
}
