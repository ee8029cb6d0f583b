// Stand-in for Waila's IWailaDataAccessor: only what this mod calls.
package mcp.mobius.waila.api;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

public interface IWailaDataAccessor {

    NBTTagCompound getNBTData();

    TileEntity getTileEntity();
}
