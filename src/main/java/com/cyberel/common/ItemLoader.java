/*
 * Creates the six cyberel items, registers each one under its name and keeps them in static
 * fields, then registers the sword's entity. The fields stay null until init runs; the creative
 * tab reads BlazeSword as its icon.
 */
package com.cyberel.common;

import com.cyberel.common.items.BlazeHoe;
import com.cyberel.common.items.BlazeShovel;
import com.cyberel.common.items.BlazeSword;
import com.cyberel.common.items.CrystalAxe;
import com.cyberel.common.items.CrystalPickaxe;
import com.cyberel.common.items.MatterCluster;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

public class ItemLoader {

    public static Item BlazeSword;
    public static Item BlazeShovel;
    public static Item BlazeHoe;
    public static Item CrystalAxe;
    public static Item CrystalPickaxe;
    public static Item MatterCluster;

    public static void init() {
        BlazeSword = register(new BlazeSword(), "blaze_sword");
        BlazeShovel = register(new BlazeShovel(), "blaze_shovel");
        BlazeHoe = register(new BlazeHoe(), "blaze_hoe");
        CrystalAxe = register(new CrystalAxe(), "crystal_axe");
        CrystalPickaxe = register(new CrystalPickaxe(), "crystal_pickaxe");
        MatterCluster = register(new MatterCluster(), "matter_cluster");

        // The fireball thrown by the sword is an entity of this mod.
        com.cyberel.common.items.BlazeSword.registerEntity();
    }

    /**
     * Returns its argument so that each field can be created, registered and assigned in one line;
     * the name becomes the item's registry name under the active mod.
     */
    private static Item register(Item item, String name) {
        GameRegistry.registerItem(item, name);
        return item;
    }
}
