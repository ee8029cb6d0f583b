/*
 * Defines the ME chisel block, an AE block of iron with hardness 2.2. It creates a
 * TileEntityMEChisel and, when used, opens the MEChiselGUI through GTNLGuiHandler with the clicked
 * side and that tile.
 */
package com.evrerio.gtnl.common.block.blocks;

import appeng.block.AEBaseBlock;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Carries out chisel patterns for the ME network; activating it opens its parallel setting.
 */
public class BlockMEChisel extends AEBaseBlock implements ITileEntityProvider {

    public BlockMEChisel() {
        super(Material.field_151573_f);
        this.func_149711_c(2.2F);
        this.func_149663_c("gtnl.me_chisel");
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityMEChisel();
    }

    @Override
    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        // The screen is opened only on the server, with the tile at the clicked position. The
        // client returns true too, so the click is consumed on both sides.
        if (!world.field_72995_K) {
            GTNLGuiHandler.openGui(
                player,
                GuiType.MEChiselGUI,
                ForgeDirection.getOrientation(side),
                world.func_147438_o(x, y, z));
        }
        return true;
    }
}
