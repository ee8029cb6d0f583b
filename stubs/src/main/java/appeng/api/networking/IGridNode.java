// Stand-in for AE2's IGridNode: only what this mod calls.
package appeng.api.networking;

import net.minecraft.world.World;

public interface IGridNode {

    IGrid getGrid();

    IGridBlock getGridBlock();

    IGridHost getMachine();

    boolean hasFlag(GridFlags flag);

    boolean isActive();

    boolean meetsChannelRequirements();

    World getWorld();
}
