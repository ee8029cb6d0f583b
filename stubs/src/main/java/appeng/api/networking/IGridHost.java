// Stand-in for AE2's IGridHost: only what this mod calls.
package appeng.api.networking;

import net.minecraftforge.common.util.ForgeDirection;

public interface IGridHost {

    IGridNode getGridNode(ForgeDirection dir);
}
