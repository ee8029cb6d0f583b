// Stand-in for AE2 Fluid Crafting's GuiType: only what this mod calls.
package com.glodblock.github.inventory.gui;

public class GuiType {
}
