/*
 * Picks the lowest-cost circuit item for a voltage tier from NHItemList, but only when the
 * NewHorizonsCoreMod check passes; the public method guards the annotated lookup so NHItemList is
 * touched only after that check.
 */
package com.evrerio.gtnl.compat.newhorizons;

import com.dreammaster.item.NHItemList;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;

import net.minecraft.item.ItemStack;

public class NHCoreCircuits {

    /**
     * Returns null both when the mod is absent and when the tier has no match, so callers must
     * null-check; unlike the block and item lookups, there is no fallback argument.
     */
    public static ItemStack cheapestCircuit(Materials material) {
        return Mods.NewHorizonsCoreMod.isModLoaded() ? cheapestNHCircuit(material) : null;
    }

    @Optional.Method(modid = "dreamcraft")
    private static ItemStack cheapestNHCircuit(Materials material) {
        // Tests each tier constant in turn; Materials.HV yields one CircuitHV, and anything
        // outside ULV to MAX ends at null.
        if (material == Materials.ULV) return NHItemList.CircuitULV.get(1);
        if (material == Materials.LV) return NHItemList.CircuitLV.get(1);
        if (material == Materials.MV) return NHItemList.CircuitMV.get(1);
        if (material == Materials.HV) return NHItemList.CircuitHV.get(1);
        if (material == Materials.EV) return NHItemList.CircuitEV.get(1);
        if (material == Materials.IV) return NHItemList.CircuitIV.get(1);
        if (material == Materials.LuV) return NHItemList.CircuitLuV.get(1);
        if (material == Materials.ZPM) return NHItemList.CircuitZPM.get(1);
        if (material == Materials.UV) return NHItemList.CircuitUV.get(1);
        if (material == Materials.UHV) return NHItemList.CircuitUHV.get(1);
        if (material == Materials.UEV) return NHItemList.CircuitUEV.get(1);
        if (material == Materials.UIV) return NHItemList.CircuitUIV.get(1);
        if (material == Materials.UMV) return NHItemList.CircuitUMV.get(1);
        if (material == Materials.UXV) return NHItemList.CircuitUXV.get(1);
        if (material == Materials.MAX) return NHItemList.CircuitMAX.get(1);
        return null;
    }
}
