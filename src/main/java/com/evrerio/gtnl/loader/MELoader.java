/*
 * Hooks GTNL machines, parts and blocks into Applied Energistics 2. The init hook registers the
 * crafting unit handler. The postInit hook adds six classes to the interface terminal registry and
 * sets how many of each upgrade card the super interfaces, the active formation plane and the
 * universal buses accept. The clientInit hook gives three blocks the AE2 item renderer.
 */
package com.evrerio.gtnl.loader;

import appeng.api.AEApi;
import appeng.api.config.Upgrades;
import appeng.api.features.IInterfaceTerminalRegistry;
import appeng.client.render.ItemRenderer;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.machine.hatch.SuperCraftingInputHatchME;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.recipes.CraftingUnitHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.MinecraftForgeClient;

/**
 * AE2 registrations.
 */
public class MELoader implements IContentLoader {

    @Override
    public String name() {
        return "me";
    }

    @Override
    public void init() {
        CraftingUnitHandler.register();
    }

    @Override
    public void postInit() {
        // One registry handle serves all six registrations below.
        IInterfaceTerminalRegistry interfaceTerminal = AEApi.instance()
            .registries()
            .interfaceTerminal();
        interfaceTerminal.register(SuperCraftingInputHatchME.class);
        interfaceTerminal.register(AssemblerMatrix.class);
        interfaceTerminal.register(PartSuperInterface.class);
        interfaceTerminal.register(TileEntitySuperInterface.class);
        interfaceTerminal.register(PartSuperDualInterface.class);
        interfaceTerminal.register(TileEntitySuperDualInterface.class);

        // Each of the four super interface stacks gets the same five card types with one slot
        // each; the second argument of registerItem is the most cards of that type the item
        // accepts.
        for (ItemStack superInterface : new ItemStack[] { GTNLItemList.PartSuperInterface.get(1),
            GTNLItemList.SuperInterface.get(1), GTNLItemList.PartSuperDualInterface.get(1),
            GTNLItemList.SuperDualInterface.get(1) }) {
            Upgrades.ADVANCED_BLOCKING.registerItem(superInterface, 1);
            Upgrades.CRAFTING.registerItem(superInterface, 1);
            Upgrades.FAKE_CRAFTING.registerItem(superInterface, 1);
            Upgrades.FUZZY.registerItem(superInterface, 1);
            Upgrades.LOCK_CRAFTING.registerItem(superInterface, 1);
        }

        // The active formation plane takes up to 5 capacity cards but only one fuzzy card and one
        // inverter card.
        Upgrades.CAPACITY.registerItem(GTNLItemList.PartActiveFormationPlane.get(1), 5);
        Upgrades.FUZZY.registerItem(GTNLItemList.PartActiveFormationPlane.get(1), 1);
        Upgrades.INVERTER.registerItem(GTNLItemList.PartActiveFormationPlane.get(1), 1);

        // The universal storage bus shares the formation plane's capacity limit of 5 and also
        // accepts one ore filter card and one sticky card.
        Upgrades.FUZZY.registerItem(GTNLItemList.PartUniversalStorageBus.get(1), 1);
        Upgrades.ORE_FILTER.registerItem(GTNLItemList.PartUniversalStorageBus.get(1), 1);
        Upgrades.INVERTER.registerItem(GTNLItemList.PartUniversalStorageBus.get(1), 1);
        Upgrades.CAPACITY.registerItem(GTNLItemList.PartUniversalStorageBus.get(1), 5);
        Upgrades.STICKY.registerItem(GTNLItemList.PartUniversalStorageBus.get(1), 1);

        // Import and export buses share one set of limits: two capacity cards and up to four of
        // each of the three speed cards.
        for (ItemStack bus : new ItemStack[] { GTNLItemList.PartUniversalImportBus.get(1),
            GTNLItemList.PartUniversalExportBus.get(1) }) {
            Upgrades.FUZZY.registerItem(bus, 1);
            Upgrades.ORE_FILTER.registerItem(bus, 1);
            Upgrades.REDSTONE.registerItem(bus, 1);
            Upgrades.CAPACITY.registerItem(bus, 2);
            Upgrades.SPEED.registerItem(bus, 4);
            Upgrades.SUPERSPEED.registerItem(bus, 4);
            Upgrades.SUPERLUMINALSPEED.registerItem(bus, 4);
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void clientInit() {
        // Item.func_150898_a returns the item form of each block, so the BlockLoader fields must
        // already be set; clientInit runs only after every loader's init has finished.
        MinecraftForgeClient.registerItemRenderer(Item.func_150898_a(BlockLoader.direPatternEncoder), ItemRenderer.INSTANCE);
        MinecraftForgeClient.registerItemRenderer(Item.func_150898_a(BlockLoader.superInterface), ItemRenderer.INSTANCE);
        MinecraftForgeClient.registerItemRenderer(Item.func_150898_a(BlockLoader.superDualInterface), ItemRenderer.INSTANCE);
    }
}
