// Stand-in for GregTech 5's MetaGeneratedItem01, the meta item that holds the data stick: as GregTech's meta items
// do, it lets a sneaking player's right-click through to the block, and names each damage value on its own.
package gregtech.common.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class MetaGeneratedItem01 extends Item {

    public static final short DATA_STICK = 32708;

    @Override
    public String func_77667_c(ItemStack stack) {
        return "gt.metaitem.01." + stack.func_77960_j();
    }

    @Override
    public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
        return true;
    }
}
