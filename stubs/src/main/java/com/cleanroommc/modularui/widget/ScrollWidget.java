// Stand-in for ModularUI 2's ScrollWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

public class ScrollWidget {
}
