package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Static helpers only; never instantiated.
 */
public class WirelessDeviceDisplay {

    private WirelessDeviceDisplay() {}

    /**
     * Deterministic device identity: a hash of where the device is and what kind of machine it
     * exposes.
     */
    static long id(WirelessChannelManager.Address address, IGridNode node) {
        String machine;
        // The machine key comes from the representation stack when it has an item, and otherwise
        // from the machine's class name. Either way, a different kind of machine at the same spot
        // gets a different id.
        ItemStack representation = node.getGridBlock()
            .getMachineRepresentation();
        if (representation != null && representation.func_77973_b() != null) {
            machine = Item.field_150901_e.func_148750_c(representation.func_77973_b()) + ":"
                + representation.func_77960_j();
        } else {
            machine = node.getMachine()
                .getClass()
                .getName();
        }
        // The side ordinal is hashed so devices on different faces of one block differ. asLong
        // keeps only the first eight bytes of the 128-bit hash.
        return Hashing.murmur3_128()
            .newHasher()
            .putInt(address.dimension())
            .putInt(address.x())
            .putInt(address.y())
            .putInt(address.z())
            .putInt(address.side()
                .ordinal())
            .putString(machine, StandardCharsets.UTF_8)
            .hash()
            .asLong();
    }

    /**
     * Whether a remembered device still holds the same node at its spot. An empty spot or a
     * different device means it is gone.
     */
    static boolean stillExists(long id, WirelessChannelManager.Address address) {
        final WorldServer world = DimensionManager.getWorld(address.dimension());
        if (world == null || !world.func_72899_e(address.x(), address.y(), address.z())) {
            return true; // unloaded ground is not an argument to forget anything
        }
        final TileEntity tile = world.func_147438_o(address.x(), address.y(), address.z());
        if (tile == null) {
            return false;
        }
        // An invalidated tile is given the benefit of the doubt.
        if (tile.func_145837_r()) {
            return true;
        }
        final IGridNode node;
        // Part hosts are tested before plain grid hosts, so a tile that is both is judged by the
        // part on the address's side.
        if (tile instanceof IPartHost partHost) {
            final IPart part = partHost.getPart(address.side());
            if (part == null) {
                return false;
            }
            node = part.getGridNode();
        } else if (tile instanceof IGridHost gridHost) {
            node = gridHost.getGridNode(address.side());
        } else {
            return false;
        }
        // A host with no node at that side still counts as present; only a node with a different
        // id means the device is gone.
        return node == null || id(address, node) == id;
    }
}
