// Stand-in for AE2's ApiDefinitions: the blocks, items and materials AE2 registered here.
package appeng.core.api.definitions;

import net.minecraft.block.Block;

import appeng.api.definitions.IBlockDefinition;
import appeng.api.definitions.IBlocks;
import appeng.api.definitions.IDefinitions;
import appeng.api.definitions.IItemDefinition;
import appeng.api.definitions.IItems;
import appeng.api.definitions.IMaterials;
import appeng.block.networking.BlockCableBus;
import appeng.block.networking.BlockController;
import appeng.block.storage.BlockDrive;
import appeng.core.features.ItemDefinition;
import appeng.tile.networking.TileCableBus;
import appeng.tile.networking.TileController;
import appeng.tile.storage.TileDrive;

import cpw.mods.fml.common.registry.GameRegistry;

public final class ApiDefinitions implements IDefinitions, IBlocks, IItems, IMaterials {

    // Of AE2's blocks the host registers the sky stone at the start, and here the controller, the drive and the cable
    // bus with their tiles; the definitions below stay empty.
    private final ItemDefinition energyCell = new ItemDefinition(null, null);
    private final ItemDefinition energyCellDense = new ItemDefinition(null, null);
    private final ItemDefinition iface = new ItemDefinition(null, null);
    private final ItemDefinition encodedUltimatePattern = new ItemDefinition(null, null);
    private final ItemDefinition blankPattern = new ItemDefinition(null, null);

    public ApiDefinitions() {
        GameRegistry.registerBlock(new BlockController(), "appliedenergistics2:tile.BlockController");
        GameRegistry.registerBlock(new BlockDrive(), "appliedenergistics2:tile.BlockDrive");
        GameRegistry.registerBlock(new BlockCableBus(), "appliedenergistics2:tile.BlockCableBus");
        GameRegistry.registerTileEntity(TileController.class, "appliedenergistics2:BlockController");
        GameRegistry.registerTileEntity(TileDrive.class, "appliedenergistics2:BlockDrive");
        GameRegistry.registerTileEntity(TileCableBus.class, "appliedenergistics2:BlockCableBus");
    }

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
        return new ItemDefinition((Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockSkyStone"), null);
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
