// Stand-in for ModularUI 2's ColorPickerDialog: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import java.util.function.Consumer;

public class ColorPickerDialog extends Dialog<Integer> {

    private final boolean controlAlpha;
    private int color;

    public ColorPickerDialog(String name, Consumer<Integer> resultConsumer, int startColor, boolean controlAlpha) {
        super(name, resultConsumer);
        this.color = controlAlpha ? startColor : 0xFF000000 | startColor;
        this.controlAlpha = controlAlpha;
    }

}
