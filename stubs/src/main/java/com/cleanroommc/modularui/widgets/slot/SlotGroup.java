// Stand-in for ModularUI 2's SlotGroup: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

public class SlotGroup {

    private final String name;
    /**
     * Stored but never read here; ModularUI uses these for shift-click routing.
     */
    private final int rowSize;
    private final int shiftClickPriority;
    private final boolean allowShiftClickTo;

    public SlotGroup(String name, int rowSize, int shiftClickPriority, boolean allowShiftClickTo) {
        this.name = name;
        this.rowSize = rowSize;
        this.shiftClickPriority = shiftClickPriority;
        this.allowShiftClickTo = allowShiftClickTo;
    }

    public String getName() {
        return name;
    }

}
