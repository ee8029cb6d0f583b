// Stand-in for GregTech 5's BlockMachines: the block of every meta tile entity; its tile is a BaseMetaTileEntity.
package gregtech.common.blocks;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import gregtech.api.metatileentity.BaseMetaTileEntity;

public class BlockMachines extends BlockContainer {

    public BlockMachines() {
        super(Material.field_151573_f);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new BaseMetaTileEntity();
    }
}
