package com.evrerio.gtnl.common.recipe.thaumcraft;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.config.ConfigItems;
import thaumcraft.common.items.ItemWispEssence;

/**
 * Shared rules for the Thaumcraft recipes that GregTech machines run.
 */
public class TCRecipeTools {

    /** Items a converted recipe shows as inputs but does not use up. */
    public static final Set<ItemId> UNCONSUMED_ITEMS = new HashSet<>();
    /** Items that are not given back the way a primordial pearl is. */
    public static final Set<ItemId> PRIMORDIAL_PEARL_RETURN_EXCLUSIONS = new HashSet<>();

    /**
     * One display stack per aspect of the list, for NEI pages: a wisp essence of that aspect whose
     * stack size is the amount. Without Thaumcraft's item the cells stay null.
     */
    public static ItemStack[] createAspectDisplayStacks(AspectList aspects) {
        Aspect[] list = aspects.getAspects();
        ItemStack[] stacks = new ItemStack[list.length];
        if (!(ConfigItems.itemWispEssence instanceof ItemWispEssence essence)) return stacks;
        for (int i = 0; i < list.length; i++) {
            stacks[i] = new ItemStack(essence, aspects.getAmount(list[i]), 0);
            essence.setAspects(stacks[i], new AspectList().add(list[i], 1));
        }
        return stacks;
    }
}
