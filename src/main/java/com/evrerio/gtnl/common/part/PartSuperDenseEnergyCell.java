/*
 * Largest variant of PartEnergyCellBase shown: base capacity 12,800,000, eight times the dense
 * cell, backed by this mod's super dense cell block from BlockLoader.
 */
package com.evrerio.gtnl.common.part;

import com.evrerio.gtnl.loader.BlockLoader;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class PartSuperDenseEnergyCell extends PartEnergyCellBase {

    public PartSuperDenseEnergyCell(ItemStack is) {
        super(is);
    }

    @Override
    protected double getBaseCapacity() {
        return 12_800_000.0D;
    }

    @Override
    protected Block getEnergyCellBlock() {
        return BlockLoader.superDenseEnergyCell;
    }
}
