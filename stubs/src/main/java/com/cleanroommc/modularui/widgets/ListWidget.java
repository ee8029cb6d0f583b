// Stand-in for ModularUI 2's ListWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.AbstractScrollWidget;
import com.cleanroommc.modularui.widget.scroll.ScrollData;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;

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
}
