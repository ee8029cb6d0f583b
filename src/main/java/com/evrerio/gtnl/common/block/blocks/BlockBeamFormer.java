package com.evrerio.gtnl.common.block.blocks;

import appeng.block.AEBaseBlock;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;

import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * The beam former: an AE network block whose tile is drawn by the block's AE renderer.
 */
public class BlockBeamFormer extends AEBaseBlock implements ITileEntityProvider {

    public BlockBeamFormer() {
        super(Material.field_151573_f);
        this.func_149711_c(2.2F);
    }

    @Override
    public String func_149739_a() {
        return "gtnl.block.beam_former";
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityBeamFormer();
    }
}
