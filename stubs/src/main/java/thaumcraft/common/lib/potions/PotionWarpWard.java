// Stand-in for Thaumcraft 4's PotionWarpWard: only what this mod calls.
package thaumcraft.common.lib.potions;

import net.minecraft.potion.Potion;

import thaumcraft.common.config.Config;

public final class PotionWarpWard extends Potion {

    /** Thaumcraft registers the ward at its start, under the configured id. */
    public static Potion instance = new PotionWarpWard(Config.potionWarpWardID);

    private PotionWarpWard(int id) {
        super(id, false, 0xC0C0C0);
        func_76390_b("potion.warpward");
    }
}
