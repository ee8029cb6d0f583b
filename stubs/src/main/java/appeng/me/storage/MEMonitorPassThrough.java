// Stand-in for AE2's MEMonitorPassThrough: a monitor forwarding to another inventory.
package appeng.me.storage;

import java.util.HashMap;
import java.util.Map;

import appeng.api.config.Actionable;
import appeng.api.config.StorageFilter;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.util.IterationCounter;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MEMonitorPassThrough<T extends IAEStack> implements IMEMonitor<T> {

    private final IAEStackType type;
    // Listeners are only recorded in this stub and are never told of changes, unlike AE2's
    // pass-through monitor, which forwards its inventory's changes to each listener whose token is
    // still valid.
    private final Map<IMEMonitorHandlerReceiver<?>, Object> listeners = new HashMap<>();
    private final IMEInventory<T> internal;
    private StorageFilter mode = StorageFilter.EXTRACTABLE_ONLY;

    public MEMonitorPassThrough(IMEInventory<T> internal, IAEStackType type) {
        this.internal = internal;
        this.type = type;
    }

    public void setMode(StorageFilter mode) {
        this.mode = mode;
    }

    @Override
    public T injectItems(T input, Actionable mode, BaseActionSource src) {
        return internal == null ? input : internal.injectItems(input, mode, src);
    }

    @Override
    public T extractItems(T request, Actionable mode, BaseActionSource src) {
        return internal == null ? null : internal.extractItems(request, mode, src);
    }

    @Override
    public IItemList<T> getAvailableItems(IItemList<T> out, int iteration) {
        return internal == null ? out : internal.getAvailableItems(out, iteration);
    }

    @Override
    public IItemList<T> getStorageList() {
        return getAvailableItems(type.createList(), IterationCounter.fetchNewId());
    }

    @Override
    public void addListener(IMEMonitorHandlerReceiver<?> listener, Object verificationToken) {
        listeners.put(listener, verificationToken);
    }

    @Override
    public void removeListener(IMEMonitorHandlerReceiver<?> listener) {
        listeners.remove(listener);
    }
}
