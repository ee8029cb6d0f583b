package com.cyberel.client;

import com.cyberel.common.ItemLoader;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

public class ReAvaCreativeTabs {

    public static final CreativeTabs CybeRel = new CreativeTabs("cybeRel") {

        @Override
        public Item func_78016_d() {
            // The sword is made in the cyberel pre-init, before any tab is drawn.
            return ItemLoader.BlazeSword;
        }
    };
}
