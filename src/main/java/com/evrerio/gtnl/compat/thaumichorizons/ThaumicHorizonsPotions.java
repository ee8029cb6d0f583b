package com.evrerio.gtnl.compat.thaumichorizons;

import com.kentington.thaumichorizons.common.lib.potion.PotionVisRegen;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

/**
 * Isolates the ThaumicHorizons vis regen potion reference so that callers can
 * be loaded without ThaumicHorizons present.
 */
public class ThaumicHorizonsPotions {

    /** Whether the optional ThaumicHorizons dependency is actually loaded. */
    public static boolean hasVisRegen() {
        return Mods.ThaumicHorizons.isModLoaded();
    }

    /**
     * @return the vis regen potion id, or -1 when ThaumicHorizons is
     *         absent.
     */
    public static int visRegenId() {
        // -1 marks absence. visRegen() is reached only after the mod check, because it is stripped
        // when ThaumicHorizons is missing.
        return hasVisRegen() ? visRegen() : -1;
    }

    @Optional.Method(modid = "ThaumicHorizons")
    private static int visRegen() {
        return PotionVisRegen.instance.field_76415_H;
    }
}
