// Stand-in for the gtnllib library's FadingNotice: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.widget.Widget;

public class FadingNotice extends Widget<FadingNotice> {

    private int duration = 3_000;
    private String text;
    private int color;
    private long shownAt;

    public FadingNotice duration(int millis) {
        this.duration = millis;
        return this;
    }

    public void show(String text, int color) {
        this.text = text;
        this.color = color;
        this.shownAt = System.currentTimeMillis();
    }
}
