/*
 * Moves a player onto a free spot beside a target block. It first requires the target's world to
 * exist, the player to be in that dimension with a network handler, and the target chunk to be
 * loaded; then it tries the sides in ORDER and moves the player to the first side with two stacked
 * air blocks, reporting each outcome as a translated chat message.
 */
package com.evrerio.gtnl.common.wireless;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/** Moves a player next to a wireless target. */
public class WirelessCardTeleport {

    /**
     * The order sets the preference: above the target first, then the four horizontal sides, below
     * last.
     */
    private static final ForgeDirection[] ORDER = { ForgeDirection.UP, ForgeDirection.NORTH, ForgeDirection.SOUTH,
        ForgeDirection.WEST, ForgeDirection.EAST, ForgeDirection.DOWN };

    /**
     * Looks for two free blocks on top of each other beside the target, above it first. Only
     * targets in the player's own, loaded dimension are reached.
     */
    public static boolean teleport(EntityPlayerMP player, WirelessChannelManager.Address target) {
        World world = DimensionManager.getWorld(target.dimension());
        if (world == null || player.field_71093_bK != target.dimension() || player.field_71135_a == null
            || !world.func_72899_e(target.x(), target.y(), target.z())) {
            message(player, "teleport_failed");
            return false;
        }
        for (ForgeDirection side : ORDER) {
            int x = target.x() + side.offsetX;
            int y = target.y() + side.offsetY;
            int z = target.z() + side.offsetZ;
            // Below the target the player needs two blocks under it, so y drops once more; for a
            // target at y 64 the blocks checked are 62 and 63.
            if (side == ForgeDirection.DOWN) y--;
            // Both blocks must lie between heights 0 and 255 and be air.
            if (y < 0 || y + 1 >= 256 || !world.func_147437_c(x, y, z) || !world.func_147437_c(x, y + 1, z)) continue;
            // Adding 0.5 centres the player on the block; yaw and pitch are kept.
            player.field_71135_a.func_147364_a(x + 0.5, y, z + 0.5, player.field_70177_z, player.field_70125_A);
            message(player, "teleport_done");
            return true;
        }
        message(player, "teleport_no_space");
        return false;
    }

    private static void message(EntityPlayerMP player, String key) {
        player.func_145747_a(new ChatComponentTranslation("gtnl.wireless.gui." + key));
    }
}
