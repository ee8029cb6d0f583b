// Stand-in for BogoSorter's GuiSortingContext: only what this mod calls.
package com.cleanroommc.bogosorter.common.sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public class GuiSortingContext {

    private static final Map<Container, GuiSortingContext> CONTEXTS = new WeakHashMap<>();

    private final List<SlotGroup> slotGroups = new ArrayList<>();

    public static GuiSortingContext getOrCreate(Container container) {
        return CONTEXTS.computeIfAbsent(container, GuiSortingContext::new);
    }

    // Every container's context groups the player's main inventory, the 27 slots above the hotbar.
    private GuiSortingContext(Container container) {
        // Only main-inventory slots get a group in this stub; BogoSorter also groups a supported
        // container's own slots.
        List<Slot> main = new ArrayList<>();
        for (Slot slot : container.field_75151_b) {
            if (slot.field_75224_c instanceof InventoryPlayer && slot.getSlotIndex() >= 9 && slot.getSlotIndex() < 36) main.add(slot);
        }
        if (!main.isEmpty()) slotGroups.add(new SlotGroup(main));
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
