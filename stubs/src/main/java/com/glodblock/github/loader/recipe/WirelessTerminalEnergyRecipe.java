// Stand-in for AE2 Fluid Crafting's WirelessTerminalEnergyRecipe: only what this mod calls.
package com.glodblock.github.loader.recipe;

public class WirelessTerminalEnergyRecipe {
}
