// Stand-in for BogoSorter's SlotAccessor: only what this mod calls.
package com.cleanroommc.bogosorter.mixins.early.minecraft;

public interface SlotAccessor {

    int getSlotNumber();
}
