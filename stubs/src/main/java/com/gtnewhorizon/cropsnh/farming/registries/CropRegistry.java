// Stand-in for CropsNH's CropRegistry: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.farming.SeedStats;

import net.minecraft.item.ItemStack;

public class CropRegistry {

    public static final CropRegistry instance = new CropRegistry();

    private final Map<String, ICropCard> crops = new LinkedHashMap<>();

    public ICropCard register(ICropCard crop) {
        crops.put(crop.getId(), crop);
        return crop;
    }

    public ICropCard get(String id) {
        return id == null ? null : crops.get(id);
    }

    public ICropCard get(ItemStack stack) {
        return get(stack, true);
    }

    public ICropCard get(ItemStack stack, boolean allowUnanalyzed) {
        if (stack == null) return null;
        SeedStats stats = SeedStats.getStatsFromStack(stack);
        if (!allowUnanalyzed && stats != null && !stats.isAnalyzed()) return null;
        for (ICropCard crop : crops.values()) {
            ItemStack seed = crop.getSeedItem(SeedStats.DEFAULT_ANALYZED);
            if (seed != null && seed.func_77973_b() == stack.func_77973_b() && seed.func_77960_j() == stack.func_77960_j()) {
                return crop;
            }
        }
        return null;
    }

    public Collection<ICropCard> getAllInRegistrationOrder() {
        return new ArrayList<>(crops.values());
    }
}
