// Stand-in for AE2 Fluid Crafting's WirelessTerminalQuantumBridgeRecipe: only what this mod calls.
package com.glodblock.github.loader.recipe;

public class WirelessTerminalQuantumBridgeRecipe {
}
