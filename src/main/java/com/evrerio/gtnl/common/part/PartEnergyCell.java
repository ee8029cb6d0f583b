/*
 * Basic variant of PartEnergyCellBase: base capacity 200,000, backed by AE2's energy cell block,
 * or null when the AE API doesn't define it.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.AEApi;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class PartEnergyCell extends PartEnergyCellBase {

    public PartEnergyCell(ItemStack is) {
        super(is);
    }

    @Override
    protected double getBaseCapacity() {
        return 200_000.0D;
    }

    @Override
    protected Block getEnergyCellBlock() {
        return AEApi.instance().definitions().blocks().energyCell().maybeBlock().orNull();
    }
}
