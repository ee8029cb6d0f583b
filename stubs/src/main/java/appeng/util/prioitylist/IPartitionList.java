// Stand-in for AE2's IPartitionList: the stacks a filtered inventory accepts.
package appeng.util.prioitylist;

public interface IPartitionList<T> {

    boolean isListed(T input);

    boolean isEmpty();

    Iterable<T> getItems();
}
