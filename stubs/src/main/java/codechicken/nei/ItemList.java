// Stand-in for NEI's ItemList: only what this mod calls.
package codechicken.nei;

import java.util.ArrayList;
import java.util.List;

import codechicken.nei.api.ItemFilter;

import net.minecraft.item.ItemStack;

public class ItemList {

    public static volatile boolean loadFinished;
    public static volatile List<ItemStack> items = new ArrayList<>();
    private static final List<ItemFilter> FILTERS = new ArrayList<>();

    public static ItemFilter getItemListFilter() {
        List<ItemFilter> filters = new ArrayList<>(FILTERS);
        return stack -> {
            for (ItemFilter filter : filters) if (!filter.matches(stack)) return false;
            return true;
        };
    }
}
