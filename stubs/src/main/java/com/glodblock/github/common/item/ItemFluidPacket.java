// Stand-in for AE2 Fluid Crafting's ItemFluidPacket: only what this mod calls.
package com.glodblock.github.common.item;

public class ItemFluidPacket {
}
