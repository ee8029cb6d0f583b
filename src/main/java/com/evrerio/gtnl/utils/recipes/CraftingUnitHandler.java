package com.evrerio.gtnl.utils.recipes;

/**
 * Registers the mod's crafting units with AE2's crafting CPUs.
 */
public class CraftingUnitHandler {

    public static void register() {}
}
