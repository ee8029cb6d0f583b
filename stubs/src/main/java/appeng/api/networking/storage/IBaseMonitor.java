// Stand-in for AE2's IBaseMonitor: listeners of a monitored inventory.
package appeng.api.networking.storage;

import appeng.api.storage.IMEMonitorHandlerReceiver;

public interface IBaseMonitor<T> {

    void addListener(IMEMonitorHandlerReceiver<?> listener, Object verificationToken);

    void removeListener(IMEMonitorHandlerReceiver<?> listener);
}
