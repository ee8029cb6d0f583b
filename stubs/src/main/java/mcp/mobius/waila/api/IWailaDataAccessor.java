// Stand-in for Waila's IWailaDataAccessor: only what this mod calls.
package mcp.mobius.waila.api;

import net.minecraft.nbt.NBTTagCompound;

public interface IWailaDataAccessor {

    NBTTagCompound getNBTData();
}
