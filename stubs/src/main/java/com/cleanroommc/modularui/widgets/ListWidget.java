// Stand-in for ModularUI 2's ListWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ListWidget {
}
