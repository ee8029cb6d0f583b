// Stand-in for ModularUI 2's VerticalScrollData: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

import com.cleanroommc.modularui.api.GuiAxis;

public class VerticalScrollData extends ScrollData {

    public VerticalScrollData() {
        this(false, 4);
    }

    public VerticalScrollData(boolean leftAlignment, int thickness) {
        super(GuiAxis.Y, leftAlignment, thickness);
    }
}
