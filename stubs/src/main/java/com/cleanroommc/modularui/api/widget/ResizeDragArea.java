// Stand-in for ModularUI 2's ResizeDragArea: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public enum ResizeDragArea {

    TOP_LEFT(true, false, true, false),
    TOP_RIGHT(false, true, true, false),
    BOTTOM_LEFT(true, false, false, true),
    BOTTOM_RIGHT(false, true, false, true),
    TOP(false, false, true, false),
    BOTTOM(false, false, false, true),
    LEFT(true, false, false, false),
    RIGHT(false, true, false, false);

    public final boolean left, right, top, bottom;

    ResizeDragArea(boolean left, boolean right, boolean top, boolean bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public static ResizeDragArea of(boolean left, boolean right, boolean top, boolean bottom) {
        for (ResizeDragArea area : values()) {
            if (area.left == left && area.right == right && area.top == top && area.bottom == bottom) return area;
        }
        return null;
    }
}
