// Stand-in for AE2 Fluid Crafting's InventoryHandler: only what this mod calls.
package com.glodblock.github.inventory;

public class InventoryHandler {
}
