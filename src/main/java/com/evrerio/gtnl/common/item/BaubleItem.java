package com.evrerio.gtnl.common.item;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;

/**
 * Base of the mod's bauble items. It remembers, per player, which of them that player wears; the
 * entry is dropped when the player leaves.
 */
public class BaubleItem extends Item {

    private static final Map<UUID, Set<Item>> WORN = new ConcurrentHashMap<>();

    protected static Set<Item> worn(UUID player) {
        return WORN.computeIfAbsent(player, ignored -> new ObjectOpenHashSet<>());
    }

    public static void removePlayer(UUID player) {
        WORN.remove(player);
    }
}
