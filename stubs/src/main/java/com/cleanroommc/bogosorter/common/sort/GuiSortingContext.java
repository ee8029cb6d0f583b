// Stand-in for BogoSorter's GuiSortingContext: only what this mod calls.
package com.cleanroommc.bogosorter.common.sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public class GuiSortingContext {

    private static final Map<Container, GuiSortingContext> CONTEXTS = new WeakHashMap<>();

    private final List<SlotGroup> slotGroups = new ArrayList<>();

    public static GuiSortingContext getOrCreate(Container container) {
        return CONTEXTS.computeIfAbsent(container, c -> new GuiSortingContext());
    }

    public void addSlotGroup(SlotGroup group) {
        slotGroups.add(group);
    }

    public SlotGroup getSlotGroup(int slotNumber) {
        for (SlotGroup group : slotGroups) {
            for (Slot slot : group.getSlots()) {
                if (slot.field_75222_d == slotNumber) return group;
            }
        }
        return null;
    }
}
