// Stand-in for ModularUI 2's MouseData: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class MouseData {
}
