/*
 * Item form for a block, adding no behaviour beyond the plain ItemBlock.
 */
package com.cyberel.common.blocks.item;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class ItemBlockExtrumeAnvil extends ItemBlock {

    public ItemBlockExtrumeAnvil(final Block block) {
        super(block);
    }

}
