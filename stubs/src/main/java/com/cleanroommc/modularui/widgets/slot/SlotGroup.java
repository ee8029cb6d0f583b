// Stand-in for ModularUI 2's SlotGroup: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

public class SlotGroup {
}
