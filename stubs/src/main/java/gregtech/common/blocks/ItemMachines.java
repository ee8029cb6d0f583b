// Stand-in for GregTech 5's ItemMachines: the item form of every meta tile entity, its damage the machine id.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;

public class ItemMachines extends ItemBlock {

    public ItemMachines(Block block) {
        super(block);
    }

    /** The placed machine faces the clicked side and belongs to the player. */
    @Override
    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ, int metadata) {
        if (!super.placeBlockAt(stack, player, world, x, y, z, side, hitX, hitY, hitZ, metadata)) return false;
        if (world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base) {
            base.setFrontFacing(ForgeDirection.getOrientation(side));
            if (player != null) base.setOwnerUuid(player.func_110124_au());
        }
        return true;
    }

    /** A machine's item is named by its meta tile entity's localized name. */
    @Override
    public String func_77653_i(ItemStack stack) {
        int id = stack.func_77960_j();
        IMetaTileEntity machine = id >= 0 && id < GregTechAPI.METATILEENTITIES.length ? GregTechAPI.METATILEENTITIES[id] : null;
        return machine == null ? super.func_77653_i(stack) : machine.getLocalName();
    }
}
