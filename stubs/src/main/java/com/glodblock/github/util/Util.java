// Stand-in for AE2 Fluid Crafting's Util: only what this mod calls.
package com.glodblock.github.util;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.ISecurityGrid;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.util.ForgeDirection;

public final class Util {

    private Util() {}

    public static boolean hasPermission(EntityPlayer player, SecurityPermissions permission, IGridHost host) {
        IGridNode node = host == null ? null : host.getGridNode(ForgeDirection.UNKNOWN);
        IGrid grid = node == null ? null : node.getGrid();
        if (grid == null) {
            return false;
        }
        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return security.hasPermission(player, permission);
    }

    public static final class GuiHelper {

        private GuiHelper() {}

        public static int encodeType(int y, GuiType type) {
            return (y << 2) | type.ordinal();
        }

        public enum GuiType {
            TILE,
            ITEM,
            PART
        }
    }
}
