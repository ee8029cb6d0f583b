/*
 * Defines the mod's item creative tab, whose icon is the shared meta item.
 */
package com.evrerio.gtnl.common.item;

import com.evrerio.gtnl.loader.ItemLoader;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

public class GTNLCreativeTabs {

    public static final CreativeTabs GTNotLeisureItem = new CreativeTabs("GTNotLeisureItem") {

        @Override
        public Item func_78016_d() {
            return ItemLoader.metaItem;
        }
    };
}
