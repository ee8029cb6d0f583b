// Stand-in for AE2's IGridProxyable: a grid host that keeps its node in an AENetworkProxy.
package appeng.me.helpers;

import appeng.api.networking.IGridHost;
import appeng.api.util.DimensionalCoord;

public interface IGridProxyable extends IGridHost {

    AENetworkProxy getProxy();

    DimensionalCoord getLocation();

    void gridChanged();
}
