// Stand-in for AE2 Fluid Crafting's ItemFluidDrop: only what this mod calls.
package com.glodblock.github.common.item;

public class ItemFluidDrop {
}
