/*
 * Finds the slots that share a BogoSorter sorting group with a given slot in a container, and
 * tells whether a slot is pinned for a player. The public methods first check that the mod is
 * loaded, and only then call the private helpers, which are marked as optional methods for the
 * bogosorter mod id.
 */
package com.evrerio.gtnl.compat.bogosorter;

import com.cleanroommc.bogosorter.api.IBogoSortAPI;
import com.cleanroommc.bogosorter.api.ISlotGroup;
import com.cleanroommc.bogosorter.common.sort.GuiSortingContext;
import com.cleanroommc.bogosorter.common.sort.SlotGroup;
import com.cleanroommc.bogosorter.mixins.early.minecraft.SlotAccessor;
import com.gtnllib.mod.ModList;

import cpw.mods.fml.common.Optional;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public class BogoSorterSlots {

    public static List<Slot> slotGroup(EntityPlayerMP player, Container container, Slot source) {
        // When the mod is absent this returns an empty immutable list, so callers get no group
        // rather than an error.
        if (!ModList.InventoryBogoSorter.isModLoaded()) {
            return List.of();
        }
        return groupOf(player, container, source);
    }

    public static boolean isPinned(EntityPlayerMP player, Container container, Slot slot) {
        return ModList.InventoryBogoSorter.isModLoaded() && pinned(player, container, slot);
    }

    @Optional.Method(modid = "bogosorter")
    private static List<Slot> groupOf(EntityPlayerMP player, Container container, Slot source) {
        // Looks up the sorting group that holds the source slot by its slot number. A slot outside
        // any group yields an empty list.
        GuiSortingContext context = GuiSortingContext.getOrCreate(container);
        SlotGroup group = context.getSlotGroup(source.field_75222_d);
        if (group == null) {
            return List.of();
        }

        List<Slot> slots = new ObjectArrayList<>();
        for (SlotAccessor slotAccessor : (List<SlotAccessor>) (List) ((ISlotGroup) group).getSlots()) {
            int slotIndex = slotAccessor.getSlotNumber();
            // Skips group entries whose number is negative or past the end of the container's slot
            // list, so func_75139_a only receives indices that exist.
            if (slotIndex < 0 || slotIndex >= container.field_75151_b.size()) {
                continue;
            }

            Slot slot = container.func_75139_a(slotIndex);
            // The source slot is always kept, even when pinned. Any other pinned slot is dropped,
            // so a group of four with one other pinned slot returns three.
            if (slot != source && pinned(player, container, slot)) {
                continue;
            }

            slots.add(slot);
        }

        return slots;
    }

    /**
     * Asks the BogoSorter API whether this player has pinned the slot in this container.
     */
    @Optional.Method(modid = "bogosorter")
    private static boolean pinned(EntityPlayerMP player, Container container, Slot slot) {
        return IBogoSortAPI.getInstance().isPinned(player, container, slot);
    }
}
