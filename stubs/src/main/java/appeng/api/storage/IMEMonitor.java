// Stand-in for AE2's IMEMonitor: an inventory whose changes are posted to listeners.
package appeng.api.storage;

import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

@SuppressWarnings("rawtypes")
public interface IMEMonitor<StackType extends IAEStack> extends IMEInventoryHandler<StackType>, IBaseMonitor<StackType> {

    IItemList<StackType> getStorageList();
}
