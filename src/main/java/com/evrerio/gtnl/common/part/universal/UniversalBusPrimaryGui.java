/*
 * When opened, this primary GUI entry sends the player to the given GTNL GUI for the stored tile
 * and side.
 */
package com.evrerio.gtnl.common.part.universal;

import appeng.container.PrimaryGui;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

public class UniversalBusPrimaryGui extends PrimaryGui {

    private final GuiType returnGui;

    public UniversalBusPrimaryGui(GuiType returnGui, ItemStack icon, TileEntity tile, ForgeDirection side) {
        super(null, icon, tile, side);
        this.returnGui = returnGui;
    }

    @Override
    public void open(EntityPlayer player) {
        // Nothing opens when the tile is gone or func_145837_r reports true.
        if (te != null && !te.func_145837_r()) {
            GTNLGuiHandler.openGui(player, returnGui, side, te);
        }
    }
}
