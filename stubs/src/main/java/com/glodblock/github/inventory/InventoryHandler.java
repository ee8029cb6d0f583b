// Stand-in for AE2 Fluid Crafting's InventoryHandler: only what this mod calls.
package com.glodblock.github.inventory;

import appeng.core.sync.GuiBridge;
import appeng.util.Platform;

import com.glodblock.github.util.BlockPos;
import com.glodblock.github.util.Util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public final class InventoryHandler {

    private InventoryHandler() {}

    public static void openGui(EntityPlayer player, World world, BlockPos pos, ForgeDirection face, Object guiType) {
        // Only an AE2 GuiBridge opens anything in this stub; any other guiType is dropped.
        if (guiType instanceof GuiBridge bridge) {
            boolean item = (pos.getY() & 3) == Util.GuiHelper.GuiType.ITEM.ordinal();
            Platform.openGUI(player, item ? null : world.func_147438_o(pos.getX(), pos.getY(), pos.getZ()), face, bridge,
                item ? pos.getX() : 0);
        }
    }
}
