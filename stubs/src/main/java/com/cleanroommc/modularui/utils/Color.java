// Stand-in for ModularUI 2's Color: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Color {
}
