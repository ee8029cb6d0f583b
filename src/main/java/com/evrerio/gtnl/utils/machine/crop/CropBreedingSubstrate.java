/*
 * Describes the soil or sub-soil a crop or mutation needs, built from its requirements and cached
 * per crop and per mutation. from creates one substrate for each SubSoilRequirement and falls back
 * to the crop's planting soil list when there is none. matches tests a stack against whichever
 * source is set, alternatives lists the accepted items, and isAutomaticallySatisfied checks
 * whether any of them is a vanilla block. The lazily filled fields are computed on first use and
 * then reused.
 */
package com.evrerio.gtnl.utils.machine.crop;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;
import com.gtnewhorizon.cropsnh.api.ISoilList;
import com.gtnewhorizon.cropsnh.farming.requirements.SubSoilRequirement;
import com.gtnewhorizon.cropsnh.utility.CropsNHUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public final class CropBreedingSubstrate {

    /**
     * computeIfAbsent builds each list once per key and returns that same unmodifiable list on
     * later calls.
     */
    private static final Map<ICropCard, List<CropBreedingSubstrate>> CROP_CACHE = new ConcurrentHashMap<>();
    private static final Map<ICropMutation, List<CropBreedingSubstrate>> MUTATION_CACHE = new ConcurrentHashMap<>();

    /**
     * Exactly one of these is non-null: from sets extraSoil for a sub-soil requirement and
     * plantingSoil otherwise.
     */
    private final SubSoilRequirement extraSoil;
    private final ISoilList plantingSoil;
    private volatile List<ItemStack> alternatives;
    private volatile Boolean automatic;

    private CropBreedingSubstrate(SubSoilRequirement extraSoil, ISoilList plantingSoil) {
        this.extraSoil = extraSoil;
        this.plantingSoil = plantingSoil;
    }

    public static List<CropBreedingSubstrate> forCrop(ICropCard crop) {
        return CROP_CACHE.computeIfAbsent(crop, c -> from(c, c.getGrowthRequirements()));
    }

    public static List<CropBreedingSubstrate> forMutation(ICropMutation mutation) {
        return MUTATION_CACHE.computeIfAbsent(mutation, m -> from(m.getOutput(), m.getRequirements()));
    }

    public boolean matches(ItemStack stack) {
        // A null stack, or one failing the item or size check, never matches.
        if (stack == null || stack.func_77973_b() == null || stack.field_77994_a <= 0) {
            return false;
        }
        return extraSoil != null ? extraSoil.isValidSubSoil(stack)
            : plantingSoil.isRegistered(CropsNHUtils.getBlockFromItem(stack), CropsNHUtils.getItemMeta(stack));
    }

    public List<ItemStack> alternatives() {
        List<ItemStack> result = alternatives;
        // If two threads race here, each builds a list and the last write is kept.
        if (result == null) {
            result = Collections.unmodifiableList(
                extraSoil != null ? extraSoil.getItemsForNEI()
                    : plantingSoil.getNEIItemList()
                        .collect(Collectors.toList()));
            alternatives = result;
        }
        return result;
    }

    public boolean isAutomaticallySatisfied() {
        Boolean result = automatic;
        if (result == null) {
            // A null Boolean means not yet computed; after that the cached value is returned.
            automatic = result = computeAutomatic();
        }
        return result;
    }

    // True when some accepted substrate is a vanilla block
    private boolean computeAutomatic() {
        for (ItemStack stack : alternatives()) {
            // Listed alternatives are checked again with matches, so only items this substrate
            // accepts count.
            if (!matches(stack)) continue;

            Block block = CropsNHUtils.getBlockFromItem(stack);
            if (block == null || block == Blocks.field_150350_a) continue;

            String name = Block.field_149771_c.func_148750_c(block);
            // The "minecraft:" prefix of the block's registry name is what marks it as vanilla.
            if (name != null && name.startsWith("minecraft:")) return true;
        }
        return false;
    }

    private static List<CropBreedingSubstrate> from(ICropCard crop, Iterable<?> requirements) {
        List<CropBreedingSubstrate> result = new ObjectArrayList<>();
        for (Object requirement : requirements) {
            if (requirement instanceof SubSoilRequirement soil) {
                result.add(new CropBreedingSubstrate(soil, null));
            }
        }
        // With no sub-soil requirement, the crop's own soil types become the single substrate, so
        // the list is never empty.
        if (result.isEmpty()) {
            result.add(new CropBreedingSubstrate(null, crop.getSoilTypes()));
        }
        return Collections.unmodifiableList(result);
    }
}
