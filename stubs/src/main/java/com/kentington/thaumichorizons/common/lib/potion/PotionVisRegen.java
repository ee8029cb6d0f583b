// Stand-in for Thaumic Horizons' PotionVisRegen: only what this mod calls.
package com.kentington.thaumichorizons.common.lib.potion;

import net.minecraft.potion.Potion;

public final class PotionVisRegen {

    public static Potion instance;

    private PotionVisRegen() {}
}
