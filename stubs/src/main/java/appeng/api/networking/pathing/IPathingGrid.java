// Stand-in for AE2's IPathingGrid: only what this mod calls.
package appeng.api.networking.pathing;

import appeng.api.networking.IGridCache;

public interface IPathingGrid extends IGridCache {

    boolean isNetworkBooting();

    ControllerState getControllerState();
}
