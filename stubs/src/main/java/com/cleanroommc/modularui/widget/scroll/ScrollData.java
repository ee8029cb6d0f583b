// Stand-in for ModularUI 2's ScrollData: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

public class ScrollData {
}
