// Stand-in for Avaritia's ItemBlockResource, the item form of its storage blocks: each meta named after its block.
package fox.spiteful.avaritia.blocks;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class ItemBlockResource extends ItemBlock {

    private static final String[] TYPES = { "neutronium", "infinity" };

    public ItemBlockResource(Block block) {
        super(block);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77667_c(stack) + "." + TYPES[Math.clamp(stack.func_77960_j(), 0, TYPES.length - 1)];
    }
}
