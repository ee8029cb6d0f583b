// Stand-in for ModularUI 2's Area: only what this mod calls.
package com.cleanroommc.modularui.widget.sizer;

import java.awt.Rectangle;

public class Area extends Rectangle {

    public Area() {}

    public Area(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public static boolean isInside(int x, int y, int width, int height, int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
