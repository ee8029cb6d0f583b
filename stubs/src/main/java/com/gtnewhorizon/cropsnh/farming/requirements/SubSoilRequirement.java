// Stand-in for CropsNH's SubSoilRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.requirements;

import java.util.ArrayList;
import java.util.List;

import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;

import net.minecraft.item.ItemStack;

public class SubSoilRequirement implements IBreedingRequirement {

    private final List<ItemStack> soils = new ArrayList<>();

    public SubSoilRequirement(ItemStack... soils) {
        for (ItemStack soil : soils) this.soils.add(soil);
    }

    public boolean isValidSubSoil(ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack soil : soils) {
            if (soil.func_77973_b() == stack.func_77973_b() && soil.func_77960_j() == stack.func_77960_j()) return true;
        }
        return false;
    }

    public List<ItemStack> getItemsForNEI() {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack soil : soils) copies.add(soil.func_77946_l());
        return copies;
    }
}
