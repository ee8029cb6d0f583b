/*
 * Holds one player's remote device session: the card, binding, grid node, address and host are
 * fixed at creation, while the server container is assigned afterwards. check works out the
 * current state again on every call, running the player and card tests before locating the node,
 * and isOpen reports whether that container is still the player's active one.
 */
package com.evrerio.gtnl.common.wireless.remote;

import appeng.api.networking.IGridNode;

import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.common.wireless.WirelessCardInventory;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;

public class RemoteDeviceSession {

    public final long id;
    public final EntityPlayerMP player;
    public final WirelessCardInventory.TrackedCard card;
    public final WirelessCardBinding binding;
    public final IGridNode node;
    public final WirelessChannelManager.Address address;
    public final RemoteDeviceHost host;

    /**
     * Stays null until a container is assigned, and isOpen is false while it is null.
     */
    public Container container;

    public RemoteDeviceSession(long id, EntityPlayerMP player, WirelessCardInventory.TrackedCard card,
        WirelessCardBinding binding, IGridNode node, WirelessChannelManager.Address address,
        RemoteDeviceHost host) {
        this.id = id;
        this.player = player;
        this.card = card;
        this.binding = binding;
        this.node = node;
        this.address = address;
        this.host = host;
    }

    /** Re-validates the player, the carried card, the located device and access to its grid. */
    public RemoteDeviceState check() {
        // A player who is no longer alive ends the session as STALE.
        if (!player.func_70089_S()) return RemoteDeviceState.STALE;
        if (!card.carriedBy(player)) return RemoteDeviceState.CARD;

        RemoteDeviceSessions.Located current = RemoteDeviceSessions.locate(node);
        // Any non-OPEN result of locating the node is passed through unchanged.
        if (current.state() != RemoteDeviceState.OPEN) return current.state();
        // The node now resolves to a different tile or part, so the session's device has been
        // replaced.
        if (!host.same(current.host())) return RemoteDeviceState.STALE;

        // Once the device checks out, access to the bound frequency decides the final state.
        return RemoteDeviceSessions.checkAccess(player, binding.frequency(), node);
    }

    public boolean isOpen() {
        // Reference comparison, so reopening any other GUI makes the session count as closed.
        return container != null && player.field_71070_bA == container;
    }
}
