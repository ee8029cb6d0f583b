package com.evrerio.gtnl.common.equipment;

import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Shared module-slot storage for items with slotted upgrades. Reading is data-preserving: modules
 * in a taken or out-of-range slot are moved to the next free slot instead of being dropped.
 */
public class EquipmentModules {

    public static final int ENERGY_SLOTS = 1;

    private static final String SLOT = "Slot";

    /** Where a host item keeps its module list and materialised stacks. */
    public interface Storage {

        NBTTagList moduleList(ItemStack host);

        /** One stack per slot, plus any modules that did not fit. */
        ItemStack[] moduleStacks(ItemStack host);

        void writeModuleStacks(ItemStack host, ItemStack[] modules);
    }

    /**
     * Materialises a layout into `slots` entries; misplaced modules fill free slots, and any left
     * over are appended past the end.
     */
    public static ItemStack[] read(NBTTagList list, int slots) {
        // Entries without a Slot key are skipped entirely.
        ItemStack[] stacks = new ItemStack[slots];
        List<ItemStack> overflow = new ObjectArrayList<>();

        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            if (!entry.func_74764_b(SLOT)) continue;

            // The byte is signed. Masking maps it to 0 to 255, so a stored -1 reads as slot 255.
            int slot = entry.func_74771_c(SLOT) & 0xFF;
            ItemStack stack = ItemStack.func_77949_a((NBTTagCompound) entry.func_74737_b());
            // The first entry for a slot wins, and later duplicates go to overflow. A stack that
            // fails to load leaves its slot free.
            if (slot < slots && stacks[slot] == null) {
                stacks[slot] = stack;
            } else if (stack != null) {
                overflow.add(stack);
            }
        }

        List<ItemStack> unplaced = new ObjectArrayList<>();
        for (ItemStack extra : overflow) {
            // Overflow fills the lowest empty slots in list order.
            int free = Arrays.asList(stacks)
                .indexOf(null);
            if (free >= 0) stacks[free] = extra;
            else unplaced.add(extra);
        }
        if (unplaced.isEmpty()) return stacks;

        // For example, 2 slots with 3 modules gives a 3-element array, so callers must accept
        // arrays longer than `slots`.
        ItemStack[] grown = Arrays.copyOf(stacks, slots + unplaced.size());
        for (int i = 0; i < unplaced.size(); i++) grown[slots + i] = unplaced.get(i);
        return grown;
    }

    public static NBTTagList write(ItemStack[] stacks) {
        NBTTagList list = new NBTTagList();
        // Null entries are not written. Indices 128 to 255 are stored as negative bytes and
        // restored by the mask in read().
        for (int slot = 0; slot < stacks.length; slot++) {
            if (stacks[slot] == null) continue;

            NBTTagCompound entry = stacks[slot].func_77955_b(new NBTTagCompound());
            entry.func_74774_a(SLOT, (byte) slot);
            list.func_74742_a(entry);
        }
        return list;
    }

    /** The first positive energy-module tier present, or 0 if there is none. */
    public static int energyTier(ItemStack[] modules) {
        // The first positive tier in array order wins, not the highest one.
        for (ItemStack module : modules) {
            int tier = EnergyModuleItem.tier(module);
            if (tier > 0) return tier;
        }
        return 0;
    }

    /**
     * Adapts three functions into a Storage, one function per method.
     */
    public static Storage storage(Function<ItemStack, NBTTagList> list, Function<ItemStack, ItemStack[]> read,
        BiConsumer<ItemStack, ItemStack[]> write) {
        return new Storage() {

            @Override
            public NBTTagList moduleList(ItemStack host) {
                return list.apply(host);
            }

            @Override
            public ItemStack[] moduleStacks(ItemStack host) {
                return read.apply(host);
            }

            @Override
            public void writeModuleStacks(ItemStack host, ItemStack[] modules) {
                write.accept(host, modules);
            }
        };
    }

}
