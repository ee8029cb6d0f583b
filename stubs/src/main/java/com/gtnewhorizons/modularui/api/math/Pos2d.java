// Stand-in for ModularUI 1's Pos2d: only what this mod calls.
package com.gtnewhorizons.modularui.api.math;

public class Pos2d {

    public final int x, y;

    public Pos2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Pos2d add(Pos2d other) {
        return new Pos2d(x + other.x, y + other.y);
    }
}
