/*
 * Dense variant of PartEnergyCellBase: base capacity 1,600,000, backed by AE2's dense energy cell
 * block, which is null when the AE API doesn't define it.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.AEApi;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class PartDenseEnergyCell extends PartEnergyCellBase {

    public PartDenseEnergyCell(ItemStack is) {
        super(is);
    }

    @Override
    protected double getBaseCapacity() {
        return 1_600_000.0D;
    }

    @Override
    protected Block getEnergyCellBlock() {
        return AEApi.instance().definitions().blocks().energyCellDense().maybeBlock().orNull();
    }
}
