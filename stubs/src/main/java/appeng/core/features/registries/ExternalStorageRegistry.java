// Stand-in for AE2's ExternalStorageRegistry: handlers that expose tiles as ME inventories.
package appeng.core.features.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IExternalStorageHandler;
import appeng.api.storage.IExternalStorageRegistry;
import appeng.api.storage.data.IAEStackType;
import appeng.core.features.registries.entries.AEExternalHandler;
import appeng.core.features.registries.entries.AEFluidTankHandler;

public final class ExternalStorageRegistry implements IExternalStorageRegistry {

    private final List<IExternalStorageHandler> handlers = new ArrayList<>();

    // AE2 adds its own handlers for plain item inventories and fluid tanks when it starts.
    public ExternalStorageRegistry() {
        // AE2 tries its inventory handler after all added ones; here both built-ins go first, so
        // added handlers only get tiles these refuse.
        handlers.add(new AEExternalHandler());
        handlers.add(new AEFluidTankHandler());
    }

    @Override
    public void addExternalStorageInterface(IExternalStorageHandler handler) {
        handlers.add(handler);
    }

    @Override
    public IExternalStorageHandler getHandler(TileEntity te, ForgeDirection opposite, IAEStackType<?> type,
        BaseActionSource mySrc) {
        for (IExternalStorageHandler handler : handlers) {
            if (handler.canHandle(te, opposite, type, mySrc)) return handler;
        }
        return null;
    }
}
