// Stand-in for AE2's IGrid: only what this mod calls.
package appeng.api.networking;

import appeng.api.networking.events.MENetworkEvent;

public interface IGrid {

    <C extends IGridCache> C getCache(Class<? extends IGridCache> cacheClass);

    MENetworkEvent postEvent(MENetworkEvent event);

    IMachineSet getMachines(Class<? extends IGridHost> machineClass);
}
