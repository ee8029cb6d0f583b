// Stand-in for the gtnllib library's WheelMenuModel: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.List;

public final class WheelMenuModel {

    public final List<WheelEntry> entries;
    public final int slotsPerPage;
    public final WheelStyle style;

    WheelMenuModel(List<WheelEntry> entries, int slotsPerPage, WheelStyle style) {
        this.entries = List.copyOf(entries);
        this.slotsPerPage = slotsPerPage;
        this.style = style;
    }
}
