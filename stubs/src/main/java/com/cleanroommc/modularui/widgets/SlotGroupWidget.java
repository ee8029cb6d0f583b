// Stand-in for ModularUI 2's SlotGroupWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class SlotGroupWidget {
}
