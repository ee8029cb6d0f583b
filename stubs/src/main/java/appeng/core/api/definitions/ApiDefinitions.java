// Stand-in for AE2's ApiDefinitions: the blocks, items and materials AE2 registered here.
package appeng.core.api.definitions;

import appeng.api.definitions.IBlockDefinition;
import appeng.api.definitions.IBlocks;
import appeng.api.definitions.IDefinitions;
import appeng.api.definitions.IItemDefinition;
import appeng.api.definitions.IItems;
import appeng.api.definitions.IMaterials;
import appeng.core.features.ItemDefinition;

public final class ApiDefinitions implements IDefinitions, IBlocks, IItems, IMaterials {

    // No AE2 block or item is registered in this host, so every definition is empty.
    private final ItemDefinition energyCell = new ItemDefinition(null, null);
    private final ItemDefinition energyCellDense = new ItemDefinition(null, null);
    private final ItemDefinition iface = new ItemDefinition(null, null);
    private final ItemDefinition skyStone = new ItemDefinition(null, null);
    private final ItemDefinition encodedUltimatePattern = new ItemDefinition(null, null);
    private final ItemDefinition blankPattern = new ItemDefinition(null, null);

    @Override
    public IBlocks blocks() {
        return this;
    }

    @Override
    public IItems items() {
        return this;
    }

    @Override
    public IMaterials materials() {
        return this;
    }

    @Override
    public IBlockDefinition energyCell() {
        return energyCell;
    }

    @Override
    public IBlockDefinition energyCellDense() {
        return energyCellDense;
    }

    @Override
    public IBlockDefinition iface() {
        return iface;
    }

    @Override
    public IBlockDefinition skyStone() {
        return skyStone;
    }

    @Override
    public IItemDefinition encodedUltimatePattern() {
        return encodedUltimatePattern;
    }

    @Override
    public IItemDefinition blankPattern() {
        return blankPattern;
    }
}
