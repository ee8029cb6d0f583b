// Stand-in for BogoSorter's SlotGroup: only what this mod calls.
package com.cleanroommc.bogosorter.common.sort;

import com.cleanroommc.bogosorter.api.ISlotGroup;

import java.util.Collections;
import java.util.List;

import net.minecraft.inventory.Slot;

public class SlotGroup implements ISlotGroup {

    private final List<Slot> slots;

    public SlotGroup(List<Slot> slots) {
        this.slots = slots;
    }

    @Override
    public List<Slot> getSlots() {
        return Collections.unmodifiableList(slots);
    }
}
