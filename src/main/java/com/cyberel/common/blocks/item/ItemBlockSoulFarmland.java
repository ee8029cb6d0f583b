/*
 * Item form for a block, only handing the block to ItemBlock unchanged.
 */
package com.cyberel.common.blocks.item;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class ItemBlockSoulFarmland extends ItemBlock {

    public ItemBlockSoulFarmland(Block block) {
        super(block);
    }
}
