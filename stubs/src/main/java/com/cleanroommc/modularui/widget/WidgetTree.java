// Stand-in for ModularUI 2's WidgetTree: only what this mod calls.
package com.cleanroommc.modularui.widget;

public class WidgetTree {
}
