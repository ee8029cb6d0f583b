package com.evrerio.gtnl.utils.recipes;

/**
 * Registers the mod's crafting units with AE2's crafting CPUs.
 */
public class CraftingUnitHandler {

    /** The first commit adds no crafting-unit block, so there is nothing to hand to AE2 yet. */
    public static void register() {}
}
