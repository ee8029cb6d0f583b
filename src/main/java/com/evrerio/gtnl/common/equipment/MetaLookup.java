package com.evrerio.gtnl.common.equipment;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;

/**
 * A build-once metadata lookup for an equipment item's variants.
 *
 * <p>Backed by an index list sized to {@code maxMeta + 1}. Unmapped or out-of-range metadata values
 * read as {@code null}. Duplicate {@code meta()} values are rejected with an {@link IllegalStateException}.
 */
public class MetaLookup<T extends IEquipmentVariant> {

    private final List<T> byMeta;

    public MetaLookup(T[] values) {
        int size = 0;
        // For example, metas 0, 2 and 5 give 6 slots, with 1, 3 and 4 left null. An empty array
        // gives 0 slots, so every lookup returns null.
        for (T value : values) size = Math.max(size, value.meta() + 1);

        // nCopies is immutable, so it is copied into a list that set() can modify.
        List<T> table = new ObjectArrayList<>(Collections.<T>nCopies(size, null));
        for (T value : values) {
            // A negative meta() makes get() throw here.
            if (table.get(value.meta()) != null)
                throw new IllegalStateException("Duplicate meta " + value.meta() + " for " + value.id());
            table.set(value.meta(), value);
        }
        byMeta = table;
    }

    /** The variant with this metadata value, or {@code null} for an unmapped or out-of-range value. */
    public T byMeta(int meta) {
        return meta >= 0 && meta < byMeta.size() ? byMeta.get(meta) : null;
    }

    /** How many metadata slots the table indexes. */
    public int size() {
        return byMeta.size();
    }
}
