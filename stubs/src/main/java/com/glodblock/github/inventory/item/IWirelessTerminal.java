// Stand-in for AE2 Fluid Crafting's IWirelessTerminal: only what this mod calls.
package com.glodblock.github.inventory.item;

public interface IWirelessTerminal {

    int getInventorySlot();
}
