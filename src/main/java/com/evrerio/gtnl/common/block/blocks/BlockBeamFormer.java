/*
 * Defines the beam former block: an AE block of iron material with hardness 2.2 that creates a
 * TileEntityBeamFormer and hands its drawing to a new BeamFormerRender. On placement it stores the
 * placer's facing in the block metadata as a ForgeDirection ordinal, and the tile reads that
 * metadata back as the direction to look for a partner.
 */
package com.evrerio.gtnl.common.block.blocks;

import appeng.block.AEBaseBlock;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;
import com.evrerio.gtnl.common.render.beamformer.BeamFormerRender;

import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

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
        // Reported as not an opaque cube, so the game does not treat it as a full solid block for
        // face culling and light.
        return false;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityBeamFormer();
    }

    @Override
    public BeamFormerRender getRenderer() {
        return new BeamFormerRender();
    }

    /** Faces the way the placer looks: up or down when looking steeply, else the horizontal way. */
    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        ForgeDirection facing;
        if (placer.field_70125_A > 45.0F) facing = ForgeDirection.DOWN;
        else if (placer.field_70125_A < -45.0F) facing = ForgeDirection.UP;
        else facing = switch ((int) Math.floor(placer.field_70177_z * 4.0F / 360.0F + 0.5D) & 3) {
            case 0 -> ForgeDirection.SOUTH;
            case 1 -> ForgeDirection.WEST;
            case 2 -> ForgeDirection.NORTH;
            default -> ForgeDirection.EAST;
        };
        // Metadata holds the ordinal (DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5); flag 2
        // sends the change to clients.
        world.func_72921_c(x, y, z, facing.ordinal(), 2);
    }
}
