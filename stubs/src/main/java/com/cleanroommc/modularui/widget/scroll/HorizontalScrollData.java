// Stand-in for ModularUI 2's HorizontalScrollData: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

import com.cleanroommc.modularui.api.GuiAxis;

public class HorizontalScrollData extends ScrollData {

    public HorizontalScrollData() {
        this(false, 4);
    }

    public HorizontalScrollData(boolean topAlignment, int thickness) {
        super(GuiAxis.X, topAlignment, thickness);
    }
}
