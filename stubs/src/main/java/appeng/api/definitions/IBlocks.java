// Stand-in for AE2's IBlocks: only what this mod calls.
package appeng.api.definitions;

public interface IBlocks {

    IBlockDefinition energyCell();

    IBlockDefinition energyCellDense();

    IBlockDefinition iface();

    IBlockDefinition skyStone();
}
