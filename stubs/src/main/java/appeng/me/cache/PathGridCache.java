// Stand-in for AE2's PathGridCache: the grid's pathing state (controller and pending repaths).
package appeng.me.cache;

import java.util.LinkedHashSet;
import java.util.Set;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.ControllerState;
import appeng.api.networking.pathing.IPathingGrid;
import appeng.tile.networking.TileController;

public class PathGridCache implements IPathingGrid {

    private final Set<IGridNode> nodes = new LinkedHashSet<>();
    private final Set<IGridHost> controllers = new LinkedHashSet<>();
    private ControllerState controllerState = ControllerState.NO_CONTROLLER;
    private boolean updateNetwork = true;
    private boolean recalculateControllerNextTick = true;

    public void addNode(IGridNode gridNode, IGridHost machine) {
        nodes.add(gridNode);
        if (machine instanceof TileController) {
            controllers.add(machine);
            recalculateControllerNextTick = true;
        }
        updateNetwork = true;
    }

    public void removeNode(IGridNode gridNode, IGridHost machine) {
        nodes.remove(gridNode);
        if (controllers.remove(machine)) recalculateControllerNextTick = true;
        updateNetwork = true;
    }

    public void onUpdateTick() {
        if (recalculateControllerNextTick) {
            // Any controller counts as online here. AE2 also checks that the controllers form one
            // valid structure, and can report a controller conflict.
            controllerState = controllers.isEmpty() ? ControllerState.NO_CONTROLLER : ControllerState.CONTROLLER_ONLINE;
            recalculateControllerNextTick = false;
        }
        updateNetwork = false;
    }

    @Override
    public boolean isNetworkBooting() {
        return updateNetwork || recalculateControllerNextTick;
    }

    @Override
    public ControllerState getControllerState() {
        return controllerState;
    }
}
