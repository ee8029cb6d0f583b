// Stand-in for ModularUI 2's Platform: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Platform {

    public static void setupDrawFont() {}
}
