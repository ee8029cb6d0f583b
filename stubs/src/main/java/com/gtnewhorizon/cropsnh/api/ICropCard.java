// Stand-in for CropsNH's ICropCard: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

import java.util.List;

import com.gtnewhorizon.cropsnh.farming.SeedStats;

import net.minecraft.item.ItemStack;

public interface ICropCard {

    String getId();

    String getUnlocalizedName();

    ItemStack getSeedItem(SeedStats stats);

    List<IBreedingRequirement> getGrowthRequirements();

    ISoilList getSoilTypes();

    int getMachineBreedingRecipeTier();
}
