// Stand-in for the gtnllib library's AE2ButtonDrawable: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.widget.Widget;

public class AE2ButtonDrawable {

    public record State(boolean available, boolean selected, boolean hovered) {

        public static State of(Widget<?> widget, boolean available, boolean selected) {
            return new State(available, selected, widget != null && widget.isHovering());
        }
    }
}
