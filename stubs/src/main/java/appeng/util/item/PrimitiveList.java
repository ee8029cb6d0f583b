// Stand-in for AE2's primitive stack list: keeps every added stack in order, without merging.
package appeng.util.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import appeng.api.config.FuzzyMode;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PrimitiveList<T extends IAEStack> implements IItemList<T> {

    private final List<T> stacks = new ArrayList<>();

    @Override
    public void add(T option) {
        if (option != null) stacks.add((T) option.copy());
    }

    @Override
    public void addStorage(T option) {
        add(option);
    }

    @Override
    public void addCrafting(T option) {
        if (option == null) return;
        T copy = (T) option.copy();
        copy.setStackSize(0);
        copy.setCraftable(true);
        stacks.add(copy);
    }

    @Override
    public void addRequestable(T option) {
        if (option == null) return;
        T copy = (T) option.copy();
        copy.setStackSize(0);
        stacks.add(copy);
    }

    @Override
    public T findPrecise(T stack) {
        for (T s : stacks) if (s.equals(stack)) return s;
        return null;
    }

    @Override
    public Collection<T> findFuzzy(T input, FuzzyMode mode) {
        List<T> result = new ArrayList<>();
        for (T s : stacks) if (s.equals(input)) result.add(s);
        return result;
    }

    @Override
    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stacks.iterator();
    }
}
