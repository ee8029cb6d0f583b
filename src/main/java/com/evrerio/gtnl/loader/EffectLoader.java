/*
 * Creates the mod's five potion effects during preInit. Each one is given the first empty slot at
 * or above 24 in the potion array Potion.field_76425_a.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.effect.effects.AweEffect;
import com.evrerio.gtnl.common.effect.effects.ElectromagneticParalysisEffect;
import com.evrerio.gtnl.common.effect.effects.GhostlyShapeEffect;
import com.evrerio.gtnl.common.effect.effects.PerfectPhysiqueEffect;
import com.evrerio.gtnl.common.effect.effects.ShimmeringEffect;

import net.minecraft.potion.Potion;

public class EffectLoader implements IContentLoader {

    /** Vanilla uses ids 1 to 23; ours take the free slots above them. */
    private static final int FIRST_ID = 24;

    public static Potion perfect_physique;
    public static Potion awe;
    public static Potion shimmering;
    public static Potion ghostly_shape;
    public static Potion electromagneticParalysis;

    @Override
    public String name() {
        return "effects";
    }

    @Override
    public void preInit() {
        // Ids are handed out in this fixed order, so client and server agree on them.
        perfect_physique = new PerfectPhysiqueEffect(nextFreeId());
        awe = new AweEffect(nextFreeId());
        shimmering = new ShimmeringEffect(nextFreeId());
        ghostly_shape = new GhostlyShapeEffect(nextFreeId());
        electromagneticParalysis = new ElectromagneticParalysisEffect(nextFreeId());
    }

    /**
     * Scans from FIRST_ID and returns the lowest null slot at the moment of the call. Five calls
     * therefore get five different ids only if each new effect has filled its slot before the next
     * call. For example, if slots 24 and 25 are already in use, the first effect gets 26. Throws
     * when no slot up to the array's end is free.
     */
    private static int nextFreeId() {
        for (int id = FIRST_ID; id < Potion.field_76425_a.length; id++) {
            if (Potion.field_76425_a[id] == null) return id;
        }
        throw new IllegalStateException("No free potion id left for GTNL effects");
    }
}
