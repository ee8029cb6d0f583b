/*
 * Defines the block form of the super interface on top of BlockSuperInterfaceBase. It sets its
 * name and texture, creates a TileEntitySuperInterface, and opens the SuperInterfaceGUI when used
 * without sneaking.
 */
package com.evrerio.gtnl.common.block.blocks;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.block.ITileEntityProvider;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Full-block form of the super interface; activating it opens its GUI.
 */
public class BlockSuperInterface extends BlockSuperInterfaceBase implements ITileEntityProvider {

    public BlockSuperInterface() {
        this.func_149663_c("gtnl.super_interface");
        this.func_149658_d("sciencenotleisure:super_interface");
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntitySuperInterface();
    }

    @Override
    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        // A sneaking use returns false, so this block does not handle the click.
        if (player.func_70093_af()) return false;
        // The GUI opens only on the server, with the clicked side and the tile found at that
        // position.
        if (!world.field_72995_K) {
            GTNLGuiHandler.openGui(
                player,
                GuiType.SuperInterfaceGUI,
                ForgeDirection.getOrientation(side),
                world.func_147438_o(x, y, z));
        }
        return true;
    }
}
