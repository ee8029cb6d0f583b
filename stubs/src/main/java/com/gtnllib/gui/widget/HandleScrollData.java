// Stand-in for the gtnllib library's HandleScrollData: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.widget.scroll.ScrollArea;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;
import com.gtnllib.gui.theme.AE2Theme;

public class HandleScrollData extends VerticalScrollData {

    private final AE2Theme.Variant variant;
    private int rowHeight = 1;

    public HandleScrollData(AE2Theme.Variant variant) {
        super(false, AE2Theme.scrollbarWidth(variant));
        this.variant = variant;
    }

    public HandleScrollData rows(int rowHeight) {
        this.rowHeight = Math.max(1, rowHeight);
        return this;
    }

    public void drawTrack(ScrollArea area) {}
}
