// Stand-in for ModularUI 1's DrawableWidget: only what this mod calls.
package com.gtnewhorizons.modularui.common.widget;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.widget.Widget;

public class DrawableWidget extends Widget {

    private IDrawable drawable;

    public DrawableWidget setDrawable(IDrawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public IDrawable getDrawable() {
        return drawable;
    }
}
