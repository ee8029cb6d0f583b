/*
 * Gives Blood Magic's custom flight potion ID when Blood Magic is loaded, and the caller's
 * fallback ID otherwise.
 */
package com.evrerio.gtnl.compat.bloodmagic;

import WayofTime.alchemicalWizardry.AlchemicalWizardry;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

public class BloodMagicPotions {

    public static int flightId(int fallback) {
        return Mods.BloodMagic.isModLoaded() ? flight() : fallback;
    }

    @Optional.Method(modid = "AWWayofTime")
    private static int flight() {
        return AlchemicalWizardry.customPotionFlightID;
    }
}
