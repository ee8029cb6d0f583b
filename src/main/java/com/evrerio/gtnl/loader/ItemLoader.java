package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.item.MetaItemAdder;
import com.evrerio.gtnl.common.item.items.SlimeSaddle;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

/**
 * The mod's items. A field stays null until the item behind it is made.
 */
public class ItemLoader {

    public static Item metaItem;
    public static Item slimeSaddle;
    public static Item portableCellWorkbenchItem;

    public static void registryItems() {
        // MetaItemAdder registers itself under its name.
        metaItem = new MetaItemAdder("meta_item", GTNLCreativeTabs.GTNotLeisureItem);

        slimeSaddle = new SlimeSaddle().func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(slimeSaddle, "slime_saddle");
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
