/*
 * Defines the dire pattern encoder block, an AE block of iron with hardness 2.2. It creates a
 * TileEntityDirePatternEncoder and, when used, opens the DirePatternEncoderGUI through
 * GTNLGuiHandler with the clicked side and that tile.
 */
package com.evrerio.gtnl.common.block.blocks;

import appeng.block.AEBaseBlock;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Encodes Avaritia extreme crafting recipes into patterns; activating it opens its encoder screen.
 */
public class BlockDirePatternEncoder extends AEBaseBlock implements ITileEntityProvider {

    public BlockDirePatternEncoder() {
        super(Material.field_151573_f);
        this.func_149711_c(2.2F);
        this.func_149663_c("gtnl.dire_pattern_encoder");
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityDirePatternEncoder();
    }

    @Override
    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        // Only the server opens the screen, passing the tile found at the clicked position. The
        // client still returns true, so the click counts as handled on both sides.
        if (!world.field_72995_K) {
            GTNLGuiHandler.openGui(
                player,
                GuiType.DirePatternEncoderGUI,
                ForgeDirection.getOrientation(side),
                world.func_147438_o(x, y, z));
        }
        return true;
    }
}
