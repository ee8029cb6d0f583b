/*
 * Finds the first non-item AE2 stack type that holds or can convert an ItemStack, and serialises a
 * per-type boolean filter map. Lookups walk AEStackTypeRegistry.getSortedTypes in order and skip
 * the plain item type, so sort order decides which type wins. writeFilters and readFilters share
 * one layout: a count byte, then a network-id byte and a boolean per entry.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.util.item.AEItemStackType;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

import net.minecraft.item.ItemStack;

public class MiniTerminalStackTypes {

    /**
     * Cap on filter entries per message: the count byte is clamped to it on write, and anything
     * larger is rejected on read.
     */
    private static final int MAX_FILTERS = 32;

    /**
     * Returns null for a null item or when no non-item type accepts the item as its container.
     */
    public static IAEStackType<?> containerType(ItemStack item) {
        if (item == null) return null;
        for (IAEStackType<?> type : AEStackTypeRegistry.getSortedTypes()) {
            if (type != AEItemStackType.ITEM_STACK_TYPE && type.isContainerItemForType(item)) return type;
        }
        return null;
    }

    public static IAEStack<?> containerContents(ItemStack item) {
        IAEStackType<?> type = containerType(item);
        return type == null ? null : type.getStackFromContainerItem(item);
    }

    public static IAEStack<?> convertFromItem(ItemStack item) {
        if (item == null) return null;
        for (IAEStackType<?> type : AEStackTypeRegistry.getSortedTypes()) {
            if (type == AEItemStackType.ITEM_STACK_TYPE) continue;
            IAEStack<?> stack = type.convertStackFromItem(item);
            if (stack != null) return stack;
        }
        return null;
    }

    /**
     * Item-type entries are neither counted nor written. With 40 other entries, the header byte is
     * 32 and the loop stops after the 32nd pair, so header and body agree.
     */
    public static void writeFilters(ByteBuf data, Reference2BooleanMap<IAEStackType<?>> filters) {
        int count = 0;
        for (IAEStackType<?> type : filters.keySet()) if (type != AEItemStackType.ITEM_STACK_TYPE) count++;
        data.writeByte(Math.min(count, MAX_FILTERS));

        int written = 0;
        for (Reference2BooleanMap.Entry<IAEStackType<?>> entry : filters.reference2BooleanEntrySet()) {
            if (entry.getKey() == AEItemStackType.ITEM_STACK_TYPE) continue;
            if (written++ >= MAX_FILTERS) break;
            data.writeByte(AEStackTypeRegistry.getNetworkId(entry.getKey()));
            data.writeBoolean(entry.getBooleanValue());
        }
    }

    /**
     * Throws IllegalArgumentException for a count over 32, an unknown or item network id, or a
     * flag byte other than 0 or 1. A repeated type overwrites the earlier entry.
     */
    public static Reference2BooleanMap<IAEStackType<?>> readFilters(ByteBuf data) {
        int count = data.readUnsignedByte();
        if (count > MAX_FILTERS) throw new IllegalArgumentException("Mini terminal type filters");
        Reference2BooleanMap<IAEStackType<?>> filters = new Reference2BooleanOpenHashMap<>();
        for (int i = 0; i < count; i++) {
            IAEStackType<?> type = AEStackTypeRegistry.getTypeFromNetworkId(data.readByte());
            int enabled = data.readUnsignedByte();
            if (type == null || type == AEItemStackType.ITEM_STACK_TYPE || enabled > 1) {
                throw new IllegalArgumentException("Mini terminal type filter");
            }
            filters.put(type, enabled == 1);
        }
        return filters;
    }
}
