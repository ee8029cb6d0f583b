// Stand-in for GregTech 5's ItemMachines: the item form of every meta tile entity, its damage the machine id.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.metatileentity.BaseMetaTileEntity;

public class ItemMachines extends ItemBlock {

    public ItemMachines(Block block) {
        super(block);
    }

    /** Places the block, makes its tile the machine of the stack's id (with the stack's data) facing the clicked side,
     * owned by the player. */
    @Override
    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ, int metadata) {
        if (!world.func_147465_d(x, y, z, field_150939_a, 0, 3)) return false;
        if (world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base) {
            base.setInitialValuesAsNBT(base.isServerSide() ? stack.func_77978_p() : null, (short) stack.func_77960_j());
            base.setFrontFacing(ForgeDirection.getOrientation(side));
            if (player != null) base.setOwnerUuid(player.func_110124_au());
        }
        field_150939_a.func_149689_a(world, x, y, z, player, stack);
        return true;
    }
}
