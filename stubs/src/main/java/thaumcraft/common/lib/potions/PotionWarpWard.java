// Stand-in for Thaumcraft 4's PotionWarpWard: only what this mod calls.
package thaumcraft.common.lib.potions;

import net.minecraft.potion.Potion;

import thaumcraft.common.config.Config;

public final class PotionWarpWard extends Potion {

    /** Thaumcraft registers the ward at its start, under the configured id or, if that is taken, the next free one. */
    public static Potion instance = new PotionWarpWard(Config.potionWarpWardID = freeId(Config.potionWarpWardID));

    private static int freeId(int id) {
        for (int free = id; free < Potion.field_76425_a.length; free++) {
            if (Potion.field_76425_a[free] == null) return free;
        }
        throw new IllegalStateException("No free potion id from " + id);
    }

    private PotionWarpWard(int id) {
        super(id, false, 0xC0C0C0);
        func_76390_b("potion.warpward");
    }
}
