/*
 * Pins down what a remote session points at. resolve turns a tile and side into a host: the part
 * on that side when the tile hosts parts, otherwise the tile itself. device gives the object
 * passed on to GUI adapters, owns matches a grid node, and same compares identity.
 */
package com.evrerio.gtnl.common.wireless.remote;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import org.jetbrains.annotations.Nullable;

public record RemoteDeviceHost(TileEntity tile, @Nullable IPart part, ForgeDirection side) {

    @Nullable
    public static RemoteDeviceHost resolve(@Nullable TileEntity tile, ForgeDirection side) {
        // Null or invalidated tiles yield no host at all.
        if (tile == null || tile.func_145837_r()) return null;
        if (tile instanceof IPartHost host) {
            IPart part = host.getPart(side);
            // A part host with nothing on this side gives null rather than falling back to the
            // tile.
            return part == null ? null : new RemoteDeviceHost(tile, part, side);
        }
        return new RemoteDeviceHost(tile, null, side);
    }

    public Object device() {
        return part != null ? part : tile;
    }

    public boolean owns(IGridNode node) {
        if (part != null) return part.getGridNode() == node || part.getExternalFacingNode() == node;
        return tile instanceof IGridHost host && host.getGridNode(side) == node;
    }

    public boolean same(RemoteDeviceHost other) {
        // Compares tile and part by reference only, and ignores side.
        return other != null && tile == other.tile && part == other.part;
    }
}
