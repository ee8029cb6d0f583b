package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.item.MetaItemAdder;
import com.evrerio.gtnl.common.item.cellworkbench.ItemPortableCellWorkbench;
import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;
import com.evrerio.gtnl.common.item.items.SlimeSaddle;
import com.evrerio.gtnl.common.item.items.WirelessFrequencyCard;
import com.evrerio.gtnl.common.part.PartActiveFormationPlane;
import com.evrerio.gtnl.common.part.PartItem;
import com.evrerio.gtnl.common.part.PartMECellDock;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * The mod's items. A field stays null until the item behind it is made.
 */
public class ItemLoader {

    public static Item metaItem;
    public static Item slimeSaddle;
    public static Item portableCellWorkbenchItem;
    public static Item wirelessFrequencyCard;
    public static Item yogSothothTerminal;

    public static void registryItems() {
        // MetaItemAdder registers itself under its name.
        metaItem = new MetaItemAdder("meta_item", GTNLCreativeTabs.GTNotLeisureItem);

        slimeSaddle = new SlimeSaddle().func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(slimeSaddle, "slime_saddle");

        Item portableItem = new PortableItem().func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(portableItem, "portable_item");
        GTNLItemList[] chests = { GTNLItemList.PortableCopperChest, GTNLItemList.PortableIronChest,
            GTNLItemList.PortableSilverChest, GTNLItemList.PortableSteelChest, GTNLItemList.PortableGoldenChest,
            GTNLItemList.PortableDiamondChest, GTNLItemList.PortableCrystalChest, GTNLItemList.PortableObsidianChest,
            GTNLItemList.PortableNetheriteChest, GTNLItemList.PortableDarkSteelChest };
        for (int i = 0; i < chests.length; i++) {
            chests[i].set(new ItemStack(portableItem, 1, PortableItem.PortableType.COPPER.getMeta() + i));
        }
        GTNLItemList.PortableInfinityChest
            .set(new ItemStack(portableItem, 1, PortableItem.PortableType.INFINITYCHEST.getMeta()));

        portableCellWorkbenchItem = new ItemPortableCellWorkbench().func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(portableCellWorkbenchItem, "portable_cell_workbench");

        wirelessFrequencyCard = new WirelessFrequencyCard().func_77655_b("gtnl.wireless_frequency_card")
            .func_111206_d("sciencenotleisure:wireless_frequency_card")
            .func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(wirelessFrequencyCard, "wireless_frequency_card");

        new PartItem("super_interface_part", PartSuperInterface::new, GTNLItemList.PartSuperInterface);
        new PartItem("super_dual_interface_part", PartSuperDualInterface::new, GTNLItemList.PartSuperDualInterface);
        new PartItem("active_formation_plane", PartActiveFormationPlane::new, GTNLItemList.PartActiveFormationPlane);
        new PartItem("me_cell_dock", PartMECellDock::new, GTNLItemList.PartMECellDock);

        yogSothothTerminal = new ItemYogSothothTerminal().func_77655_b("gtnl.yog_sothoth_terminal")
            .func_111206_d("sciencenotleisure:yog_sothoth_terminal")
            .func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(yogSothothTerminal, "yog_sothoth_terminal");
    }

    public static class Card implements IContentLoader {

        @Override
        public String name() {
            return "items";
        }

        @Override
        public void preInit() {
            registryItems();
        }
    }
}
