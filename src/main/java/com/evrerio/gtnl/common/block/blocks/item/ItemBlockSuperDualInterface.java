/*
 * Wraps a block as an Applied Energistics item block, adding nothing beyond the base constructor.
 */
package com.evrerio.gtnl.common.block.blocks.item;

import appeng.block.AEBaseItemBlock;

import net.minecraft.block.Block;

public class ItemBlockSuperDualInterface extends AEBaseItemBlock {

    public ItemBlockSuperDualInterface(Block id) {
        super(id);
    }
}
