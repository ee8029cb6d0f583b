// Stand-in for AE2's ApiDefinitions: the blocks, items and materials AE2 registered here.
package appeng.core.api.definitions;

import appeng.api.definitions.IBlockDefinition;
import appeng.api.definitions.IBlocks;
import appeng.api.definitions.IDefinitions;
import appeng.api.definitions.IItemDefinition;
import appeng.api.definitions.IItems;
import appeng.api.definitions.IMaterials;
import appeng.block.misc.BlockSecurity;
import appeng.block.networking.BlockCableBus;
import appeng.block.networking.BlockController;
import appeng.block.networking.BlockWireless;
import appeng.block.storage.BlockDrive;
import appeng.core.features.ItemDefinition;
import appeng.items.materials.ItemMultiMaterial;
import appeng.items.misc.ItemEncodedPattern;
import appeng.items.parts.ItemMultiPart;
import appeng.tile.misc.TileSecurity;
import appeng.tile.networking.TileCableBus;
import appeng.tile.networking.TileController;
import appeng.tile.networking.TileWireless;
import appeng.tile.storage.TileDrive;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;

public final class ApiDefinitions implements IDefinitions, IBlocks, IItems, IMaterials {

    // Of AE2's blocks the host registers the sky stone at the start, and here the energy cells, the controller, the
    // drive, the cable bus, the access point and the security station with their tiles, the pattern items, the upgrade
    // cards and the part item; the other definitions stay empty.
    private final ItemDefinition energyCell = new ItemDefinition(cell("BlockEnergyCell"), null);
    private final ItemDefinition energyCellDense = new ItemDefinition(cell("BlockDenseEnergyCell"), null);
    private final ItemDefinition iface = new ItemDefinition(null, null);
    private final ItemDefinition encodedPattern = new ItemDefinition(null,
        item(new ItemEncodedPattern(), "ItemEncodedPattern"));
    private final ItemDefinition encodedUltimatePattern = new ItemDefinition(null,
        item(new ItemEncodedPattern(), "ItemEncodedUltimatePattern"));
    // AE2 keeps it among its materials; here it is an item of its own, under the material's name.
    private final ItemDefinition blankPattern = new ItemDefinition(null, item(new Item(), "ItemMaterial.BlankPattern"));

    private static Block cell(String name) {
        return block(new Block(Material.field_151573_f) {}, name);
    }

    // A block or item named as AE2 names its blocks and items, which its language file names in English.
    private static Block block(Block block, String name) {
        return GameRegistry.registerBlock(block.func_149663_c("appliedenergistics2." + name),
            "appliedenergistics2:tile." + name);
    }

    private static Item item(Item item, String name) {
        return GameRegistry.registerItem(item.func_77655_b("appliedenergistics2." + name),
            "appliedenergistics2:item." + name);
    }

    public ApiDefinitions() {
        block(new BlockController(), "BlockController");
        block(new BlockDrive(), "BlockDrive");
        block(new BlockCableBus(), "BlockCableBus");
        block(new BlockWireless(), "BlockWireless");
        block(new BlockSecurity(), "BlockSecurity");
        GameRegistry.registerTileEntity(TileController.class, "appliedenergistics2:BlockController");
        GameRegistry.registerTileEntity(TileDrive.class, "appliedenergistics2:BlockDrive");
        GameRegistry.registerTileEntity(TileCableBus.class, "appliedenergistics2:BlockCableBus");
        GameRegistry.registerTileEntity(TileWireless.class, "appliedenergistics2:BlockWireless");
        GameRegistry.registerTileEntity(TileSecurity.class, "appliedenergistics2:BlockSecurity");
        GameRegistry.registerItem(new ItemMultiMaterial(), "appliedenergistics2:item.ItemMultiMaterial");
        GameRegistry.registerItem(new ItemMultiPart(), "appliedenergistics2:item.ItemMultiPart");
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
    public IItemDefinition encodedPattern() {
        return encodedPattern;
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
