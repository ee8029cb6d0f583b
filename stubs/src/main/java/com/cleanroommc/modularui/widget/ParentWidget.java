// Stand-in for ModularUI 2's ParentWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

public class ParentWidget {
}
