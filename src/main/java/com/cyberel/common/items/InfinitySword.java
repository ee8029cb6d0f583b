package com.cyberel.common.items;

import net.minecraft.util.DamageSource;

/**
 * Holds the damage type of the infinity sword. Other damage handlers test whether a source's type
 * contains this one, so a hit from the sword can pass their protections.
 */
public class InfinitySword {

    public static final DamageSource INFINITY_DAMAGE = new DamageSource("infinity").func_76348_h();
}
