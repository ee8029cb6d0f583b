// Stand-in for ModularUI 2's Color: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Color {

    public static final Shade WHITE = new Shade(0xFFFFFFFF);

    public static class Shade {

        public final int main;

        public Shade(int main) {
            this.main = main;
        }
    }
}
