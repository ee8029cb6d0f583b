// Stand-in for AE2's IEnergyGrid: only what this mod calls.
package appeng.api.networking.energy;

import appeng.api.networking.IGridCache;

public interface IEnergyGrid extends IGridCache, IEnergySource {

    boolean isNetworkPowered();
}
