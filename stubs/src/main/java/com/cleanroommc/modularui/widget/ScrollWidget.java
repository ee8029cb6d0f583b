// Stand-in for ModularUI 2's ScrollWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.widget.IWidget;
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

}
