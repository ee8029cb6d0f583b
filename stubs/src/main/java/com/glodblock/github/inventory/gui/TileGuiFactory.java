// Stand-in for AE2 Fluid Crafting's TileGuiFactory: only what this mod calls.
package com.glodblock.github.inventory.gui;

public class TileGuiFactory {
}
