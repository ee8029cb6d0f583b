// Stand-in for ModularUI 2's Stencil: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.widget.sizer.Area;

import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.Deque;

public class Stencil {

    private static final Deque<Rectangle> STACK = new ArrayDeque<>();

    public static void apply(int x, int y, int width, int height, GuiContext context) {
        // Only pushes the rectangle; ModularUI also clips drawing to it.
        STACK.push(new Rectangle(x, y, width, height));
    }

    public static void applyAtZero(Area area, GuiContext context) {
        apply(0, 0, area.width, area.height, context);
    }

    public static void remove() {
        STACK.poll();
    }
}
