// Stand-in for AE2's IGridProxyable: a grid host that keeps its node in an AENetworkProxy.
package appeng.me.helpers;

import appeng.api.networking.IGridHost;
import appeng.api.util.DimensionalCoord;

public interface IGridProxyable extends IGridHost {

    AENetworkProxy getProxy();

    // Where the host sits; a host without a place of its own in the world has none.
    default DimensionalCoord getLocation() {
        return null;
    }
}
