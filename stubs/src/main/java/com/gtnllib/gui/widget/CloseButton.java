// Stand-in for the gtnllib library's CloseButton: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.widgets.ButtonWidget;

public class CloseButton extends ButtonWidget<CloseButton> {

    private static final int SIZE = 10;

    public CloseButton() {
        onMousePressed(mouseButton -> {
            if (mouseButton != 0 || getPanel() == null) return false;
            getPanel().closeIfOpen();
            return true;
        });
    }

    public static int reserve(int padding, LayoutTheme style) {
        return SIZE + style.spacingMedium;
    }

    public CloseButton corner(int padding, LayoutTheme style) {
        return top(padding).right(padding).size(SIZE, SIZE);
    }
}
