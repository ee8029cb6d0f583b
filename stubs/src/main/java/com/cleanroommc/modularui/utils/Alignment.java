// Stand-in for ModularUI 2's Alignment: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Alignment {

    public static final Alignment Center = new Alignment(0.5f, 0.5f);
    public static final Alignment CenterLeft = new Alignment(0f, 0.5f);
    public static final Alignment CenterRight = new Alignment(1f, 0.5f);
    public static final Alignment CENTER = Center;

    public final float x, y;

    public Alignment(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public enum CrossAxis {
        START,
        CENTER,
        END
    }
}
