// Stand-in for ModularUI 2's HorizontalScrollData: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

public class HorizontalScrollData {
}
