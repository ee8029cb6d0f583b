// Stand-in for ModularUI 2's LocatedWidget: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

import com.cleanroommc.modularui.api.widget.IWidget;

public class LocatedWidget {

    public static final LocatedWidget EMPTY = new LocatedWidget(null, null);

    private final IWidget element;
    private final Object additionalHoverInfo;

    public LocatedWidget(IWidget element, Object additionalHoverInfo) {
        this.element = element;
        this.additionalHoverInfo = additionalHoverInfo;
    }

    public IWidget getElement() {
        return element;
    }

    public Object getAdditionalHoverInfo() {
        return additionalHoverInfo;
    }
}
