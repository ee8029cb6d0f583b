// Stand-in for ModularUI 2's HoveredWidgetList: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class HoveredWidgetList {
}
