// Stand-in for AE2's NetworkMonitor: a grid's storage of one stack type, which is what its cells hold.
package appeng.me.cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NetworkMonitor<T extends IAEStack<T>> implements IMEMonitor<T> {

    private final GridStorageCache cache;
    private final IAEStackType<T> type;
    private final Map<IMEMonitorHandlerReceiver<?>, Object> listeners = new LinkedHashMap<>();

    public NetworkMonitor(GridStorageCache cache, IAEStackType<T> type) {
        this.cache = cache;
        this.type = type;
    }

    @Override
    public T injectItems(T input, Actionable mode, BaseActionSource src) {
        if (input == null || input.getStackSize() <= 0) return null;
        T left = input.copy();
        for (IMEInventoryHandler cell : cache.getCells(type)) {
            left = (T) cell.injectItems(left, mode, src);
            if (left == null || left.getStackSize() <= 0) break;
        }
        long taken = input.getStackSize() - (left == null ? 0 : left.getStackSize());
        if (mode == Actionable.MODULATE && taken > 0) postChange(List.of(input.copy().setStackSize(taken)), src);
        return left == null || left.getStackSize() <= 0 ? null : left;
    }

    @Override
    public T extractItems(T request, Actionable mode, BaseActionSource src) {
        if (request == null || request.getStackSize() <= 0) return null;
        long wanted = request.getStackSize();
        for (IMEInventoryHandler cell : cache.getCells(type)) {
            T got = (T) cell.extractItems(request.copy().setStackSize(wanted), mode, src);
            if (got != null) wanted -= got.getStackSize();
            if (wanted <= 0) break;
        }
        long taken = request.getStackSize() - wanted;
        if (taken <= 0) return null;
        if (mode == Actionable.MODULATE) postChange(List.of(request.copy().setStackSize(-taken)), src);
        return request.copy().setStackSize(taken);
    }

    @Override
    public IItemList<T> getAvailableItems(IItemList<T> out, int iteration) {
        for (IMEInventoryHandler cell : cache.getCells(type)) cell.getAvailableItems(out, iteration);
        return out;
    }

    @Override
    public IItemList<T> getStorageList() {
        // AE2's monitor keeps a cached storage list that it updates from posted changes. Here
        // every read asks each cell again.
        return getAvailableItems(type.createList());
    }

    void postChange(Iterable<? extends IAEStack<?>> change, BaseActionSource src) {
        for (Map.Entry<IMEMonitorHandlerReceiver<?>, Object> e : List.copyOf(listeners.entrySet())) {
            IMEMonitorHandlerReceiver listener = e.getKey();
            if (listener.isValid(e.getValue())) listener.postChange(this, change, src);
            else listeners.remove(listener);
        }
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
