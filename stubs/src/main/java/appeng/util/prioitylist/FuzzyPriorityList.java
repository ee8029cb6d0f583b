// Stand-in for AE2's FuzzyPriorityList: accepts stacks fuzzily equal to a listed one.
package appeng.util.prioitylist;

import appeng.api.config.FuzzyMode;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

@SuppressWarnings("rawtypes")
public class FuzzyPriorityList<T extends IAEStack> implements IPartitionList<T> {

    private final IItemList<T> list;
    private final FuzzyMode mode;

    public FuzzyPriorityList(IItemList<T> in, FuzzyMode mode) {
        this.list = in;
        this.mode = mode;
    }

    @Override
    public boolean isListed(T input) {
        return !list.findFuzzy(input, mode).isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Iterable<T> getItems() {
        return list;
    }
}
