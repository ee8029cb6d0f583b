/*
 * Exposes a fixed list of NHItemList items through an enum so other code can ask for a stack of
 * any of them, receiving the caller's fallback instead when the NewHorizonsCoreMod check fails.
 */
package com.evrerio.gtnl.compat.newhorizons;

import com.dreammaster.item.NHItemList;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.item.ItemStack;

public enum NHCoreItem {

    ChargedCertusQuartzDust,
    CoinTechnician,
    EngineCore,
    ExtruderShapeBoat,
    MarshmallowFormMold,
    MoldBoots,
    MoldChestplate,
    MoldHelmet,
    MoldLeggings,
    MysteriousCrystalLens,
    PikoCircuit,
    TCetiESeaweedExtract,
    TwilightCrystal,;

    /**
     * The amount applies only to the NHItemList stack; the fallback is returned as given, so its
     * size is whatever the caller built.
     */
    public ItemStack get(int amount, ItemStack fallback) {
        return Mods.NewHorizonsCoreMod.isModLoaded() ? stack(amount) : fallback;
    }

    @Optional.Method(modid = "dreamcraft")
    private ItemStack stack(int amount) {
        // The switch has no default, so adding a constant without a matching case here stops
        // compilation; the method is annotated to be stripped without dreamcraft and is reached
        // only through get.
        return switch (this) {
            case ChargedCertusQuartzDust -> NHItemList.ChargedCertusQuartzDust.get(amount);
            case CoinTechnician -> NHItemList.CoinTechnician.get(amount);
            case EngineCore -> NHItemList.EngineCore.get(amount);
            case ExtruderShapeBoat -> NHItemList.ExtruderShapeBoat.get(amount);
            case MarshmallowFormMold -> NHItemList.MarshmallowFormMold.get(amount);
            case MoldBoots -> NHItemList.MoldBoots.get(amount);
            case MoldChestplate -> NHItemList.MoldChestplate.get(amount);
            case MoldHelmet -> NHItemList.MoldHelmet.get(amount);
            case MoldLeggings -> NHItemList.MoldLeggings.get(amount);
            case MysteriousCrystalLens -> NHItemList.MysteriousCrystalLens.get(amount);
            case PikoCircuit -> NHItemList.PikoCircuit.get(amount);
            case TCetiESeaweedExtract -> NHItemList.TCetiESeaweedExtract.get(amount);
            case TwilightCrystal -> NHItemList.TwilightCrystal.get(amount);
        };
    }
}
