// Stand-in for AE2's AEFluidTankHandler: the external storage handler for Forge fluid tanks.
package appeng.core.features.registries.entries;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.IFluidHandler;

import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IExternalStorageHandler;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEStackType;
import appeng.util.item.AEFluidStackType;

public class AEFluidTankHandler implements IExternalStorageHandler {

    @Override
    public boolean canHandle(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource mySrc) {
        return type == AEFluidStackType.FLUID_STACK_TYPE && te instanceof IFluidHandler;
    }

    @Override
    public IMEInventory getInventory(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource src) {
        // AE2 wraps the tank in its own fluid inventory, which is not part of this host.
        return null;
    }
}
