// Stand-in for NEI's ItemPanel: only what this mod calls.
package codechicken.nei;

import java.util.ArrayList;

import net.minecraft.item.ItemStack;

public class ItemPanel {

    private static volatile ArrayList<ItemStack> realItems = new ArrayList<>();

    public static void updateItemList(ArrayList<ItemStack> items) {
        realItems = items;
    }
}
