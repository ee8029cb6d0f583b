// Stand-in for Thaumcraft 4's PotionWarpWard: only what this mod calls.
package thaumcraft.common.lib.potions;

import net.minecraft.potion.Potion;

public final class PotionWarpWard {

    public static Potion instance;

    private PotionWarpWard() {}
}
