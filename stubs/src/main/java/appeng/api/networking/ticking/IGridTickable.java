// Stand-in for AE2's IGridTickable: a grid machine the tick manager ticks at its requested rate.
package appeng.api.networking.ticking;

import appeng.api.networking.IGridNode;

public interface IGridTickable {

    TickingRequest getTickingRequest(IGridNode node);

    TickRateModulation tickingRequest(IGridNode node, int ticksSinceLastCall);
}
