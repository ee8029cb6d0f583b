// Stand-in for AE2 Fluid Crafting's PartLevelTerminal: only what this mod calls.
package com.glodblock.github.common.parts;

import appeng.parts.reporting.AbstractPartTerminal;

import net.minecraft.item.ItemStack;

public class PartLevelTerminal extends AbstractPartTerminal {

    public PartLevelTerminal(ItemStack is) {
        super(is);
    }
}
