// Stand-in for AE2's IStorageMonitorable (GTNH fork): a monitor per stack type.
package appeng.api.storage;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;

public interface IStorageMonitorable {

    IMEMonitor<IAEItemStack> getItemInventory();

    <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type);
}
