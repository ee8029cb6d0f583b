/*
 * Defines a status effect that applies a fixed attribute modifier which shrinks the target
 * attribute while active.
 */
package com.evrerio.gtnl.common.effect.effects;

import com.evrerio.gtnl.common.effect.EffectBase;

import net.minecraft.entity.SharedMonsterAttributes;

public class ElectromagneticParalysisEffect extends EffectBase {

    private static final double SLOWDOWN = -0.85;
    private static final int MULTIPLY_TOTAL = 2;

    public ElectromagneticParalysisEffect(int index) {
        super(index, "electromagnetic_paralysis", true, 0x40CFFF, 1);
        // Operation 2 multiplies the final value by (1 + amount), so at the lowest level the
        // attribute keeps 15% of its value.
        func_111184_a(SharedMonsterAttributes.field_111263_d, "65548f18-30ab-4bfe-9c9e-abba2f08883b", SLOWDOWN, MULTIPLY_TOTAL);
    }
}
