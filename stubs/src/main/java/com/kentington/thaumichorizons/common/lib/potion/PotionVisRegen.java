// Stand-in for Thaumic Horizons' PotionVisRegen: only what this mod calls.
package com.kentington.thaumichorizons.common.lib.potion;

import net.minecraft.potion.Potion;

public final class PotionVisRegen extends Potion {

    /** Thaumic Horizons registers the potion at its start, under the first free id after the vanilla ones. */
    public static Potion instance = new PotionVisRegen(freeId(24));

    private static int freeId(int id) {
        for (int free = id; free < Potion.field_76425_a.length; free++) {
            if (Potion.field_76425_a[free] == null) return free;
        }
        throw new IllegalStateException("No free potion id from " + id);
    }

    private PotionVisRegen(int id) {
        super(id, false, 0x8000FF);
        func_76390_b("potion.visregen");
    }
}
