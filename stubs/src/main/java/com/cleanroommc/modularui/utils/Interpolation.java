// Stand-in for ModularUI 2's Interpolation: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Interpolation {
}
