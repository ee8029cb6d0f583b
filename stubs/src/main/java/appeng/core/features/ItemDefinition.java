// Stand-in for AE2's item/block definition: the block or item a feature was registered with, if any.
package appeng.core.features;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import appeng.api.definitions.IBlockDefinition;

import com.google.common.base.Optional;

public class ItemDefinition implements IBlockDefinition {

    private final Block block;
    private final Item item;

    public ItemDefinition(Block block, Item item) {
        this.block = block;
        this.item = item;
    }

    @Override
    public Optional<Block> maybeBlock() {
        return Optional.fromNullable(block);
    }

    @Override
    public Optional<ItemStack> maybeStack(int stackSize) {
        if (item != null) return Optional.of(new ItemStack(item, stackSize, 0));
        if (block != null) return Optional.of(new ItemStack(block, stackSize, 0));
        return Optional.absent();
    }
}
