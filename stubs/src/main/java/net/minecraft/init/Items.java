// Stand-in for Minecraft 1.7.10's Items: only what this mod calls.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBook;
import net.minecraft.item.ItemEnchantedBook;

public class Items {

    public static final Item field_151055_y = register(280, "stick", new Item());
    /**
     * Plain items here: these seeds plant nothing and the water bucket below places no water,
     * unlike Minecraft's.
     */
    public static final Item field_151014_N = register(295, "wheat_seeds", new Item());
    public static final Item field_151015_O = register(296, "wheat", new Item());
    public static final Item field_151131_as = register(326, "water_bucket", new Item().func_77625_d(1));
    public static final Item field_151122_aG = register(340, "book", new ItemBook());
    public static final Item field_151111_aL = register(345, "compass", new Item());
    public static final Item field_151148_bJ = register(395, "map", new Item());
    public static final Item field_151144_bL = register(397, "skull", new Item().func_77627_a(true));
    public static final ItemEnchantedBook field_151134_bR = register(403, "enchanted_book", new ItemEnchantedBook());

    private static <T extends Item> T register(int id, String name, T item) {
        item.func_77655_b(name);
        Item.field_150901_e.func_148756_a(id, name, item);
        return item;
    }
}
