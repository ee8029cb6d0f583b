// Stand-in for AE2's IExternalStorageRegistry (GTNH fork): only what this mod calls.
package appeng.api.storage;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStackType;

public interface IExternalStorageRegistry {

    void addExternalStorageInterface(IExternalStorageHandler handler);

    IExternalStorageHandler getHandler(TileEntity te, ForgeDirection opposite, IAEStackType<?> type,
        BaseActionSource mySrc);
}
