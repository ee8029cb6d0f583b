// Stand-in for AE2's IMachineSet: the nodes of one machine class on a grid.
package appeng.api.networking;

public interface IMachineSet extends Iterable<IGridNode> {

    boolean isEmpty();
}
