// Stand-in for AE2's IItemList (GTNH fork): only what this mod calls.
package appeng.api.storage.data;

import java.util.Collection;

import appeng.api.config.FuzzyMode;

@SuppressWarnings("rawtypes")
public interface IItemList<StackType extends IAEStack> extends Iterable<StackType> {

    void add(StackType option);

    void addStorage(StackType option);

    void addCrafting(StackType option);

    void addRequestable(StackType option);

    StackType findPrecise(StackType i);

    Collection<StackType> findFuzzy(StackType input, FuzzyMode fuzzy);

    boolean isEmpty();

    int size();

    default StackType[] toArray(StackType[] zero) {
        java.util.List<StackType> all = new java.util.ArrayList<>();
        for (StackType stack : this) all.add(stack);
        return all.toArray(zero);
    }
}
