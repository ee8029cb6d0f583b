// Stand-in for AE2's IStorageGrid: only what this mod calls.
package appeng.api.networking.storage;

import appeng.api.networking.IGridCache;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IStorageMonitorable;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;

public interface IStorageGrid extends IGridCache, IStorageMonitorable {

    void postAlterationOfStoredItems(IAEStackType<?> type, Iterable<? extends IAEStack<?>> input,
        BaseActionSource src);
}
