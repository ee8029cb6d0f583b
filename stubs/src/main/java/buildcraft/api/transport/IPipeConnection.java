// Stand-in for the BuildCraft API's IPipeConnection: only what this mod calls.
package buildcraft.api.transport;

import net.minecraftforge.common.util.ForgeDirection;

public interface IPipeConnection {

    enum ConnectOverride {
        CONNECT,
        DISCONNECT
    }

    ConnectOverride overridePipeConnection(IPipeTile.PipeType type, ForgeDirection with);
}
