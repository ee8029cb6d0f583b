/*
 * Chooses the GUI adapter for a remote device by asking a fixed, ordered adapter list for a main
 * screen, where the first adapter whose answer is not -1 wins. byId finds an adapter again from
 * its id, and withoutScreen sorts devices that no adapter opened.
 */
package com.evrerio.gtnl.common.wireless.remote;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

import org.jetbrains.annotations.Nullable;

public class RemoteDeviceGuis {

    /**
     * Order is priority: find stops at the first adapter that claims the device, so an earlier
     * entry hides any later one that would also match.
     */
    private static final List<IRemoteDeviceGui> ADAPTERS = List.of(
        GTNLRemoteDeviceGui.INSTANCE,
        AE2FCRemoteDeviceGui.INSTANCE,
        GTRemoteDeviceGui.INSTANCE,
        AE2RemoteDeviceGui.INSTANCE
    );

    private RemoteDeviceGuis() {}

    @Nullable
    public static Match find(Object device, EntityPlayer player) {
        for (IRemoteDeviceGui adapter : ADAPTERS) {
            int screen = adapter.mainScreen(device, player);
            // A screen of -1 means this adapter declines the device.
            if (screen != -1) return new Match(adapter, screen);
        }
        return null;
    }

    public static RemoteDeviceState withoutScreen(Object device) {
        return AE2RemoteDeviceGui.opensLikeAE2(device) ? RemoteDeviceState.NO_GUI
            : RemoteDeviceState.UNSUPPORTED;
    }

    @Nullable
    public static IRemoteDeviceGui byId(String id) {
        // Returns null for an unknown id, so callers must check before using the result.
        for (IRemoteDeviceGui adapter : ADAPTERS) if (adapter.id()
            .equals(id)) return adapter;
        return null;
    }

    public record Match(IRemoteDeviceGui gui, int screen) {}
}
