// Stand-in for AE2's IStorageBusMonitor (GTNH fork): a polled monitor over an external inventory.
package appeng.api.storage;

import appeng.api.config.StorageFilter;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.storage.data.IAEStack;

@SuppressWarnings("rawtypes")
public interface IStorageBusMonitor<StackType extends IAEStack> extends IMEMonitor<StackType> {

    TickRateModulation onTick();

    void setMode(StorageFilter mode);

    void setActionSource(BaseActionSource source);
}
