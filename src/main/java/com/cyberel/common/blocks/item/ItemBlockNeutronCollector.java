/*
 * Four item forms for blocks, an outer class and three nested static ones, each only handing its
 * block to ItemBlock with no behaviour of its own.
 */
package com.cyberel.common.blocks.item;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class ItemBlockNeutronCollector extends ItemBlock {

    public ItemBlockNeutronCollector(final Block block) {
        super(block);
    }

    /**
     * The nested classes are static, so each is built from just a block, with no outer instance
     * needed.
     */
    public static class ItemBlockDenseNeutronCollector extends ItemBlock {

        public ItemBlockDenseNeutronCollector(final Block block) {
            super(block);
        }

    }

    public static class ItemBlockDenserNeutronCollector extends ItemBlock {

        public ItemBlockDenserNeutronCollector(final Block block) {
            super(block);
        }

    }

    public static class ItemBlockDensestNeutronCollector extends ItemBlock {

        public ItemBlockDensestNeutronCollector(final Block block) {
            super(block);
        }

    }

}
