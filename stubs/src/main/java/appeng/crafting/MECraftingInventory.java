// Stand-in for AE2's MECraftingInventory: a local stock of stacks a crafting job draws from.
package appeng.crafting;

import java.util.Collection;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.StackList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MECraftingInventory {

    private final StackList<IAEStack> localCache = new StackList<>();
    private final StackList<IAEStack> extracted = new StackList<>();

    public MECraftingInventory() {}

    public MECraftingInventory(Iterable<? extends IAEStack<?>> stock) {
        for (IAEStack<?> stack : stock) localCache.addStorage(stack);
    }

    public IAEStack injectItems(IAEStack input, Actionable mode) {
        if (input == null) return null;
        if (mode == Actionable.MODULATE) localCache.addStorage(input);
        return null;
    }

    public IAEStack extractItems(IAEStack request, Actionable mode) {
        if (request == null) return null;
        IAEStack present = localCache.findPrecise(request);
        if (present == null || present.getStackSize() <= 0) return null;
        long taken = Math.min(request.getStackSize(), present.getStackSize());
        IAEStack result = request.copy().setStackSize(taken);
        if (mode == Actionable.MODULATE) {
            present.setStackSize(present.getStackSize() - taken);
            extracted.addStorage(result);
        }
        return result;
    }

    public IAEStack getAvailableItem(IAEStack request) {
        IAEStack present = localCache.findPrecise(request);
        return present == null ? null : present.copy();
    }

    public IItemList getAvailableItems(IItemList out) {
        for (IAEStack stack : localCache) out.add(stack);
        return out;
    }

    public <T extends IAEStack<T>> Collection<T> findFuzzy(T input, FuzzyMode mode) {
        return (Collection<T>) (Collection) localCache.findFuzzy(input, mode);
    }

    public Iterable<IAEStack> getExtractedItems() {
        return extracted;
    }

    public boolean isEmpty() {
        return localCache.isEmpty();
    }
}
