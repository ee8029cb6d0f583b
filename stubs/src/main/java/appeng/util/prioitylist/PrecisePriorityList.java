// Stand-in for AE2's PrecisePriorityList: accepts exactly the listed stacks.
package appeng.util.prioitylist;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

@SuppressWarnings("rawtypes")
public class PrecisePriorityList<T extends IAEStack> implements IPartitionList<T> {

    private final IItemList<T> list;

    public PrecisePriorityList(IItemList<T> in) {
        this.list = in;
    }

    @Override
    public boolean isListed(T input) {
        return list.findPrecise(input) != null;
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
