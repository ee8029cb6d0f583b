// Stand-in for GregTech 5's BlockMachines: the block of every meta tile entity; its tile is a BaseMetaTileEntity.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.metatileentity.BaseMetaTileEntity;

public class BlockMachines extends BlockContainer {

    public BlockMachines() {
        super(Material.field_151573_f);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new BaseMetaTileEntity();
    }

    /** Placed from its item: the stack's damage is the machine's id, its tag the machine's saved data. */
    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        if (world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base && base.getMetaTileEntity() == null) {
            base.setInitialValuesAsNBT(stack.field_77990_d, (short) stack.func_77960_j());
        }
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX,
        float hitY, float hitZ) {
        return world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base
            && base.onRightclick(player, ForgeDirection.getOrientation(side), hitX, hitY, hitZ);
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        if (world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base) base.onBlockDestroyed();
    }
}
