package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.util.DimensionalCoord;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** Physical positions of ME nodes. */
public class PhysicalMeTopology {

    /**
     * The block of the node's grid block; a part's node also gets the side its part sits on,
     * anything else UNKNOWN. Null when the node reports no location.
     */
    public WirelessChannelManager.Address nodeAddress(IGridNode node) {
        if (node == null) return null;
        IGridBlock block = node.getGridBlock();
        DimensionalCoord location = block == null ? null : block.getLocation();
        if (location == null) return null;
        ForgeDirection side = ForgeDirection.UNKNOWN;
        World world = location.getWorld();
        if (node.getMachine() instanceof IPart part && world != null
            && world.func_72899_e(location.x, location.y, location.z)) {
            TileEntity tile = world.func_147438_o(location.x, location.y, location.z);
            if (tile instanceof IPartHost host) {
                for (ForgeDirection candidate : ForgeDirection.values()) {
                    if (host.getPart(candidate) == part) {
                        side = candidate;
                        break;
                    }
                }
            }
        }
        return new WirelessChannelManager.Address(location.getDimension(), location.x, location.y, location.z, side);
    }
}
