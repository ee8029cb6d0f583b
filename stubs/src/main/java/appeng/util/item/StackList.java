// Stand-in for AE2's item/fluid lists: stacks keyed by their definition, counts merged.
package appeng.util.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.config.FuzzyMode;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class StackList<T extends IAEStack> implements IItemList<T> {

    private final Map<T, T> records = new LinkedHashMap<>();

    @Override
    public void add(T option) {
        if (option == null) return;
        T existing = records.get(option);
        if (existing != null) {
            existing.add(option);
            return;
        }
        T copy = (T) option.copy();
        records.put(copy, copy);
    }

    @Override
    public void addStorage(T option) {
        if (option == null) return;
        T existing = records.get(option);
        if (existing != null) {
            existing.setStackSize(existing.getStackSize() + option.getStackSize());
            return;
        }
        T copy = (T) option.copy();
        records.put(copy, copy);
    }

    @Override
    public void addCrafting(T option) {
        if (option == null) return;
        T existing = records.get(option);
        if (existing != null) {
            existing.setCraftable(true);
            return;
        }
        T copy = (T) option.copy();
        copy.setStackSize(0);
        copy.setCraftable(true);
        records.put(copy, copy);
    }

    @Override
    public void addRequestable(T option) {
        if (option == null) return;
        T existing = records.get(option);
        if (existing != null) {
            existing.setCountRequestable(existing.getCountRequestable() + option.getCountRequestable());
            existing.setCountRequestableCrafts(
                existing.getCountRequestableCrafts() + option.getCountRequestableCrafts());
            return;
        }
        T copy = (T) option.copy();
        copy.setStackSize(0);
        copy.setCraftable(false);
        records.put(copy, copy);
    }

    @Override
    public T findPrecise(T stack) {
        return stack == null ? null : records.get(stack);
    }

    @Override
    public Collection<T> findFuzzy(T input, FuzzyMode mode) {
        List<T> result = new ArrayList<>();
        if (input == null) return result;
        for (T stack : records.values()) {
            if (fuzzyMatch(input, stack, mode)) result.add(stack);
        }
        return result;
    }

    private static boolean fuzzyMatch(IAEStack input, IAEStack stack, FuzzyMode mode) {
        if (!(input instanceof IAEItemStack a) || !(stack instanceof IAEItemStack b)) return input.equals(stack);
        if (a.getItem() != b.getItem()) return false;
        // Items that cannot take damage match on the item alone here, with any damage value or
        // NBT. In AE2 a fuzzy search for such an item returns only its precise match.
        if (mode == FuzzyMode.IGNORE_ALL || !a.getItem().func_77645_m()) return true;
        int max = Math.max(1, a.getItem().func_77612_l());
        float breakpoint = mode.breakPoint / 100f;
        return (a.getItemDamage() / (float) max > breakpoint) == (b.getItemDamage() / (float) max > breakpoint);
    }

    @Override
    public boolean isEmpty() {
        return !iterator().hasNext();
    }

    @Override
    public int size() {
        return records.size();
    }

    @Override
    public Iterator<T> iterator() {
        return records.values().stream().filter(StackList::meaningful).iterator();
    }

    private static boolean meaningful(IAEStack stack) {
        return stack.getStackSize() != 0 || stack.getCountRequestable() > 0 || stack.isCraftable();
    }
}
