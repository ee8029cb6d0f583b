/*
 * Keeps amounts per key in an open hash map. A flag fixed at construction chooses overflow-checked
 * or wrapping arithmetic for add and remove. The set method and direct reads bypass that check.
 * Amounts may become zero or negative and stay stored until removeZeros drops the zero ones.
 */
package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.Iterator;
import java.util.Set;
import java.util.function.ObjLongConsumer;

/**
 * Amounts per key. A counter made by {@link #checked()} throws {@link AmountOverflowException} when an
 * amount would leave the long range; a plain one wraps.
 */
public class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {

    /**
     * An absent key reads as zero, so get and the first add need no presence test.
     */
    private final Object2LongOpenHashMap<AEKey> amounts = new Object2LongOpenHashMap<>();
    /**
     * The public constructor leaves this false; only checked() sets it.
     */
    private final boolean checked;

    public KeyCounter() {
        this(false);
    }

    private KeyCounter(boolean checked) {
        this.checked = checked;
    }

    public static KeyCounter checked() {
        return new KeyCounter(true);
    }

    public void add(AEKey key, long amount) {
        if (checked) {
            // The new sum is computed first, so an overflow throws and leaves the stored amount
            // untouched.
            amounts.put(key, KeyAmounts.add(key, amounts.getLong(key), amount));
        } else {
            amounts.addTo(key, amount);
        }
    }

    /**
     * This counter's own mode applies, not the other's. If a checked add throws partway, entries
     * added before it stay.
     */
    public void addAll(KeyCounter other) {
        for (var entry : other.amounts.object2LongEntrySet()) {
            add(entry.getKey(), entry.getLongValue());
        }
    }

    /**
     * Amounts can drop below zero here, and a result of zero keeps its entry.
     */
    public void remove(AEKey key, long amount) {
        if (checked) {
            amounts.put(key, KeyAmounts.subtract(key, amounts.getLong(key), amount));
        } else {
            amounts.addTo(key, -amount);
        }
    }

    public void removeAll(KeyCounter other) {
        for (var entry : other.amounts.object2LongEntrySet()) {
            remove(entry.getKey(), entry.getLongValue());
        }
    }

    /**
     * Stores the amount as given, without any overflow check.
     */
    public void set(AEKey key, long amount) {
        amounts.put(key, amount);
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    /** Drops the keys whose amount is zero. */
    public void removeZeros() {
        amounts.object2LongEntrySet()
            .removeIf(entry -> entry.getLongValue() == 0);
    }

    public Set<AEKey> keySet() {
        return amounts.keySet();
    }

    public int size() {
        return amounts.size();
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public void clear() {
        amounts.clear();
    }

    public void forEach(ObjLongConsumer<AEKey> action) {
        for (var entry : amounts.object2LongEntrySet()) {
            action.accept(entry.getKey(), entry.getLongValue());
        }
    }

    /**
     * Walks the live entries, zeros and negatives included.
     */
    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet()
            .iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the amounts are compared, not the checked flag. A stored zero entry makes a counter
        // differ from an empty one, so removeZeros first when that matters.
        return this == obj || obj instanceof KeyCounter other && amounts.equals(other.amounts);
    }

    @Override
    public int hashCode() {
        return amounts.hashCode();
    }

    @Override
    public String toString() {
        return amounts.toString();
    }
}
