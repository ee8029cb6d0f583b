package com.evrerio.gtnl.common.wireless;

import java.util.UUID;

import net.minecraftforge.common.util.ForgeDirection;

/**
 * A wireless session address: either a frequency id, or the legacy key derived from a controller
 * position. Exactly one of the two is set, and they are compared as structured data so the two
 * namespaces cannot collide.
 */
public record WirelessFrequency(UUID id, WirelessChannelManager.Address legacy) {

    public WirelessFrequency {
        // Rejects both null and both set, which keeps exactly one namespace per frequency.
        if ((id == null) == (legacy == null)) {
            throw new IllegalArgumentException("A frequency is either an id or a legacy controller position");
        }
    }

    public static WirelessFrequency of(UUID id) {
        return new WirelessFrequency(id, null);
    }

    public static WirelessFrequency legacy(WirelessChannelManager.Address position) {
        // The side is forced to UNKNOWN, so positions that differ only by side give equal
        // frequencies.
        return new WirelessFrequency(null, new WirelessChannelManager.Address(
            position.dimension(),
            position.x(),
            position.y(),
            position.z(),
            ForgeDirection.UNKNOWN));
    }

    /** Whether this frequency is keyed by a controller position. */
    public boolean isLegacy() {
        return legacy != null;
    }
}
