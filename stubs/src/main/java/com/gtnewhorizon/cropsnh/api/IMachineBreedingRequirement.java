// Stand-in for CropsNH's IMachineBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

import java.util.List;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import net.minecraft.item.ItemStack;

public interface IMachineBreedingRequirement extends IBreedingRequirement {

    List<ItemStack> getMachineOnlyCatalystsForNEI();

    boolean canBreed(List<ICropCard> parents, IGregTechTileEntity machine, ItemStack[] catalysts, int[] consumed);
}
