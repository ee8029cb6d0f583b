/*
 * Keeps a long amount for each key on top of fastutil's map. In the nested hash map, additions go
 * through KeyAmounts.add, so a sum outside the long range throws instead of wrapping.
 */
package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.function.ObjLongConsumer;

/** Amounts per key. */
public interface AEKey2LongMap extends Object2LongMap<AEKey> {

    /**
     * The nested implementation returns the amount held before the addition.
     */
    long addTo(AEKey key, long amount);

    default void forEachEntry(ObjLongConsumer<AEKey> action) {
        for (var entry : object2LongEntrySet()) {
            action.accept(entry.getKey(), entry.getLongValue());
        }
    }

    /** A hash map whose additions throw {@link AmountOverflowException} instead of wrapping. */
    class CheckedOpenHashMap extends Object2LongOpenHashMap<AEKey> implements AEKey2LongMap {

        public CheckedOpenHashMap() {}

        public CheckedOpenHashMap(int expected) {
            super(expected);
        }

        @Override
        public long addTo(AEKey key, long amount) {
            // An absent key reads as the map's default return value, zero unless it was changed,
            // so the first addition stores the amount itself.
            long old = getLong(key);
            // An overflow throws before put, which leaves the entry unchanged.
            put(key, KeyAmounts.add(key, old, amount));
            return old;
        }
    }
}
