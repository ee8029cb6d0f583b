// Stand-in for the gtnllib library's FillBar: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.DoubleSupplier;

import com.cleanroommc.modularui.widget.Widget;

public class FillBar extends Widget<FillBar> {

    private DoubleSupplier value = () -> 0;

    public FillBar value(DoubleSupplier value) {
        this.value = value;
        return this;
    }
}
