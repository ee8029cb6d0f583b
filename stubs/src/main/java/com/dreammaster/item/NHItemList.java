// Stand-in for GT New Horizons core mod's NHItemList: only what this mod calls.
package com.dreammaster.item;

import net.minecraft.item.ItemStack;

public enum NHItemList {

    ChargedCertusQuartzDust,
    CircuitEV,
    CircuitHV,
    CircuitIV,
    CircuitLV,
    CircuitLuV,
    CircuitMAX,
    CircuitMV,
    CircuitUEV,
    CircuitUHV,
    CircuitUIV,
    CircuitULV,
    CircuitUMV,
    CircuitUV,
    CircuitUXV,
    CircuitZPM,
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
    TwilightCrystal;

    private ItemStack mStack;

    public NHItemList set(ItemStack stack) {
        mStack = stack == null ? null : stack.func_77946_l();
        return this;
    }

    public ItemStack get(long amount, Object... replacements) {
        if (mStack == null) {
            for (Object replacement : replacements) {
                if (replacement instanceof ItemStack stack) return stack.func_77946_l();
            }
            return null;
        }
        ItemStack copy = mStack.func_77946_l();
        copy.field_77994_a = (int) amount;
        return copy;
    }
}
