package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.IPathingGrid;

/** Places the entrances of automatically linked clusters once the controller grid is settled. */
public class AutomaticWirelessEntrances {

    public enum Status {
        READY,
        WAITING,
        SPLIT,
        UNAVAILABLE
    }

    /** Settled once booting has ended and no wireless repath is pending. */
    public static boolean isSettled(IPathingGrid path) {
        return path != null && !path.isNetworkBooting()
            && (!(path instanceof IWirelessPathingState state) || !state.gtnl$isRepathPending());
    }

    public static Status status(WirelessFrequency frequency) {
        IGridNode controller = WirelessFrequencies.controllerNode(frequency);
        if (controller == null) return WirelessFrequencies.split(frequency) ? Status.SPLIT : Status.UNAVAILABLE;
        if (controller.getGrid() == null || !isSettled(
            controller.getGrid()
                .getCache(IPathingGrid.class)))
            return Status.WAITING;
        return Status.READY;
    }
}
