// Stand-in for ModularUI 2's Alignment: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class Alignment {
}
