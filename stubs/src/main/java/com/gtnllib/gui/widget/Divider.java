// Stand-in for the gtnllib library's Divider: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.widget.Widget;

public class Divider extends Widget<Divider> {

    private int color;

    public Divider color(int color) {
        this.color = color;
        return this;
    }
}
