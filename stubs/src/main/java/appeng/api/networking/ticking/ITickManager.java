// Stand-in for AE2's ITickManager: only what this mod calls.
package appeng.api.networking.ticking;

import appeng.api.networking.IGridCache;
import appeng.api.networking.IGridNode;

public interface ITickManager extends IGridCache {

    boolean alertDevice(IGridNode node);

    boolean sleepDevice(IGridNode node);

    boolean wakeDevice(IGridNode node);
}
