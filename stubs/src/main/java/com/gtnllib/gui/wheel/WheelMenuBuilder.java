// Stand-in for the gtnllib library's WheelMenuBuilder: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.ArrayList;
import java.util.List;

public final class WheelMenuBuilder {

    private final List<WheelEntry> entries = new ArrayList<>();
    private int slotsPerPage = 8;
    private WheelStyle style = WheelStyle.DEFAULT;

    private WheelMenuBuilder() {}

    public static WheelMenuBuilder create() {
        return new WheelMenuBuilder();
    }

    public WheelMenuBuilder slotsPerPage(int slots) {
        this.slotsPerPage = slots;
        return this;
    }

    public WheelMenuBuilder style(WheelStyle style) {
        this.style = style;
        return this;
    }

    public WheelMenuBuilder entry(WheelEntry entry) {
        entries.add(entry);
        return this;
    }

    public WheelMenuModel build() {
        return new WheelMenuModel(entries, slotsPerPage, style);
    }
}
