// Stand-in for GregTech 5's ItemCasings: a casing block's item, its damage the placed casing's metadata.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class ItemCasings extends ItemBlock {

    public ItemCasings(Block block) {
        super(block);
        func_77627_a(true);
    }

    @Override
    public int func_77647_b(int damage) {
        return damage;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a() + "." + stack.func_77960_j();
    }
}
