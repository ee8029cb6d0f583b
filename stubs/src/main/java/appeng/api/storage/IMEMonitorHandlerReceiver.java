// Stand-in for AE2's IMEMonitorHandlerReceiver: a listener of a monitor.
package appeng.api.storage;

import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.storage.IBaseMonitor;

public interface IMEMonitorHandlerReceiver<StackType> {

    boolean isValid(Object verificationToken);

    void postChange(IBaseMonitor<StackType> monitor, Iterable<StackType> change, BaseActionSource actionSource);

    void onListUpdate();
}
