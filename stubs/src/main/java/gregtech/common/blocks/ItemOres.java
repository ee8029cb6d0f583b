// Stand-in for GregTech 5's ItemOres, the item form of its ore blocks: each damage value (the material, plus 1000 a
// stone type) has a name of its own.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class ItemOres extends ItemBlock {

    public ItemOres(Block block) {
        super(block);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a() + "." + stack.func_77960_j();
    }
}
