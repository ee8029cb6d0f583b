/*
 * Lists the railgun module kinds, each with the meta value that identifies its item and the most
 * of it one railgun counts. LOOKUP maps meta values back to kinds.
 */
package com.evrerio.gtnl.common.railgun;

import com.evrerio.gtnl.common.equipment.IEquipmentVariant;
import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.common.item.items.equipment.RailgunModuleItem;

import java.util.Locale;

import net.minecraft.item.ItemStack;

public enum RailgunModule implements IEquipmentVariant {

    COMPUTE(0, 2),
    ACCELERATION(1, 2),
    RANGE(2, 2),
    EHV_BEAM(3, 1);

    /**
     * Lower-case constant name, for example ehv_beam for EHV_BEAM.
     */
    public final String id = name().toLowerCase(Locale.ROOT);
    public final int meta;
    public final int limit;

    RailgunModule(int meta, int limit) {
        this.meta = meta;
        this.limit = limit;
    }

    public static final MetaLookup<RailgunModule> LOOKUP = new MetaLookup<>(values());

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public int meta() {
        return this.meta;
    }

    @Override
    public int limit() {
        return this.limit;
    }

    public static RailgunModule byMeta(int meta) {
        return LOOKUP.byMeta(meta);
    }

    public static RailgunModule of(ItemStack stack) {
        // Null stacks and items of any other class give null, so callers can pass any slot.
        if (stack == null || !(stack.func_77973_b() instanceof RailgunModuleItem)) return null;
        return byMeta(stack.func_77960_j());
    }

    public static int totalLimit() {
        int total = 0;
        for (RailgunModule type : values()) {
            // With the current limits the sum is 2 + 2 + 2 + 1 = 7.
            total += type.limit;
        }
        return total;
    }
}
