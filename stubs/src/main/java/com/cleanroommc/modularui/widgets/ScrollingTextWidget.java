// Stand-in for ModularUI 2's ScrollingTextWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ScrollingTextWidget {
}
