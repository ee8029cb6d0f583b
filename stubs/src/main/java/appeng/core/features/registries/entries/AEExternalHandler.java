// Stand-in for AE2's AEExternalHandler: the external storage handler for plain item inventories.
package appeng.core.features.registries.entries;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IExternalStorageHandler;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEStackType;
import appeng.me.storage.MEIInventoryWrapper;
import appeng.util.InventoryAdaptor;
import appeng.util.item.AEItemStackType;

public class AEExternalHandler implements IExternalStorageHandler {

    @Override
    public boolean canHandle(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource mySrc) {
        return type == AEItemStackType.ITEM_STACK_TYPE
            && InventoryAdaptor.getAdaptor(te, d, InventoryAdaptor.ALLOW_ITEMS) != null;
    }

    @Override
    public IMEInventory getInventory(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource src) {
        InventoryAdaptor adaptor = InventoryAdaptor.getAdaptor(te, d, InventoryAdaptor.ALLOW_ITEMS);
        return adaptor == null ? null : new MEIInventoryWrapper(adaptor);
    }
}
