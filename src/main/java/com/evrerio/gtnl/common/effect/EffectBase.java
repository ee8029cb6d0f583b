package com.evrerio.gtnl.common.effect;

import net.minecraft.potion.Potion;

/**
 * Base of the mod's potions. The name becomes the translation key "gtnl.effect.<name>"; the icon
 * index picks the cell of the mod's effect icon sheet.
 */
public class EffectBase extends Potion {

    public final int iconIndex;

    public EffectBase(int id, String name, boolean bad, int color, int iconIndex) {
        super(id, bad, color);
        this.iconIndex = iconIndex;
        func_76390_b("gtnl.effect." + name);
    }
}
