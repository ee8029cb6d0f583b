// Stand-in for CropsNH's crop cards: a crop of one breeding tier, grown on farmland; its seeds are CropsNH's
// seed item, one damage value a crop.
package com.gtnewhorizon.cropsnh.farming.crops;

import java.util.List;
import java.util.stream.Stream;

import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ISoilList;
import com.gtnewhorizon.cropsnh.farming.SeedStats;
import com.gtnewhorizon.cropsnh.init.CropsNHItems;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class CropCard implements ICropCard {

    private static final ISoilList FARMLAND = new ISoilList() {

        @Override
        public boolean isRegistered(Block block, int meta) {
            return block == Blocks.field_150458_ak;
        }

        @Override
        public Stream<ItemStack> getNEIItemList() {
            return Stream.of(new ItemStack(Blocks.field_150458_ak));
        }
    };

    private final String id;
    private final int seedMeta;
    private final int tier;

    public CropCard(String id, int seedMeta, int tier) {
        this.id = id;
        this.seedMeta = seedMeta;
        this.tier = tier;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUnlocalizedName() {
        return "cropsnh_crop." + id;
    }

    @Override
    public ItemStack getSeedItem(SeedStats stats) {
        ItemStack seed = new ItemStack(CropsNHItems.genericSeed, 1, seedMeta);
        seed.field_77990_d = stats.writeToNBT(new NBTTagCompound());
        return seed;
    }

    @Override
    public List<IBreedingRequirement> getGrowthRequirements() {
        return List.of();
    }

    @Override
    public ISoilList getSoilTypes() {
        return FARMLAND;
    }

    @Override
    public int getMachineBreedingRecipeTier() {
        return tier;
    }
}
