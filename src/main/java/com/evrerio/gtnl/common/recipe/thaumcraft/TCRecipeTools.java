package com.evrerio.gtnl.common.recipe.thaumcraft;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

/**
 * Shared rules for the Thaumcraft recipes that GregTech machines run.
 */
public class TCRecipeTools {

    /** Items a converted recipe shows as inputs but does not use up. */
    public static final Set<ItemId> UNCONSUMED_ITEMS = new HashSet<>();
    /** Items that are not given back the way a primordial pearl is. */
    public static final Set<ItemId> PRIMORDIAL_PEARL_RETURN_EXCLUSIONS = new HashSet<>();

    /** One display stack per aspect of the list, for NEI pages. */
    public static ItemStack[] createAspectDisplayStacks(AspectList aspects) {
        throw new UnsupportedOperationException("not yet joined");
    }
}
