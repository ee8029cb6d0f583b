// Stand-in for AE2's IMEInventory (GTNH fork): only what this mod calls.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.IterationCounter;

@SuppressWarnings({ "rawtypes", "unchecked" })
public interface IMEInventory<StackType extends IAEStack> {

    StackType injectItems(StackType input, Actionable type, BaseActionSource src);

    StackType extractItems(StackType request, Actionable mode, BaseActionSource src);

    IItemList<StackType> getAvailableItems(IItemList<StackType> out, int iteration);

    // A stack of any static type may be offered; the typed method gets it.
    default IAEStack injectItems(Object input, Actionable type, BaseActionSource src) {
        return (IAEStack) injectItems((StackType) input, type, src);
    }

    default IAEStack extractItems(Object request, Actionable mode, BaseActionSource src) {
        return (IAEStack) extractItems((StackType) request, mode, src);
    }

    default IItemList<StackType> getAvailableItems(IItemList<StackType> out) {
        return getAvailableItems(out, IterationCounter.fetchNewId());
    }
}
