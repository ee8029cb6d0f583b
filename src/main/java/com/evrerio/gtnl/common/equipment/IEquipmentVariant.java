package com.evrerio.gtnl.common.equipment;

/**
 * A variant of a multi-variant equipment item, resolved by metadata through {@link MetaLookup}.
 */
public interface IEquipmentVariant {

    /** Stable, unique per-variant id. */
    String id();

    /** Item metadata value; must be unique across the family. */
    int meta();

    /** The variant's limit, 1 by default. */
    default int limit() {
        // Variants that do not override this share a limit of 1.
        return 1;
    }
}
