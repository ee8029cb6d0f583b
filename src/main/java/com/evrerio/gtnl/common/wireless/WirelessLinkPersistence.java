package com.evrerio.gtnl.common.wireless;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** Links and names as they are stored with tiles. */
public class WirelessLinkPersistence {

    /** Longest stored name; the client filter takes the same length. */
    public static final int MAX_NAME_LENGTH = 64;

    /** The tile's block, side UNKNOWN. */
    public static WirelessChannelManager.Address address(TileEntity tile) {
        return new WirelessChannelManager.Address(
            tile.func_145831_w().field_73011_w.field_76574_g,
            tile.field_145851_c,
            tile.field_145848_d,
            tile.field_145849_e,
            ForgeDirection.UNKNOWN);
    }

    /** Formatting codes and surrounding blanks are removed, and the rest cut to MAX_NAME_LENGTH. */
    public static String cleanName(String name) {
        if (name == null) return "";
        String clean = EnumChatFormatting.func_110646_a(name)
            .strip();
        return clean.length() > MAX_NAME_LENGTH ? clean.substring(0, MAX_NAME_LENGTH)
            .strip() : clean;
    }

    /** Still valid and still the tile its loaded chunk holds at its position. */
    public static boolean loaded(TileEntity tile) {
        World world = tile.func_145831_w();
        return world != null && !tile.func_145837_r()
            && world.func_72899_e(tile.field_145851_c, tile.field_145848_d, tile.field_145849_e)
            && world.func_147438_o(tile.field_145851_c, tile.field_145848_d, tile.field_145849_e) == tile;
    }

    /** A tile carrying links came into the world, so the clusters are built again. */
    public static void placed(TileEntity tile) {
        World world = tile.func_145831_w();
        if (world != null && !world.field_72995_K) WirelessClusterManager.invalidateTopology();
    }
}
