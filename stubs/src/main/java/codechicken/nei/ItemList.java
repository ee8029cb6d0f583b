// Stand-in for NEI's ItemList: only what this mod calls.
package codechicken.nei;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import codechicken.nei.api.ItemFilter;

import net.minecraft.item.ItemStack;

public class ItemList {

    public static volatile boolean loadFinished;
    public static volatile List<ItemStack> items = new ArrayList<>();
    private static final List<ItemFilter> FILTERS = new ArrayList<>();

    public static final RestartableTask updateFilter = new RestartableTask("NEI Item Filtering") {

        @Override
        public void execute() {
            ItemFilter filter = getItemListFilter();
            ArrayList<ItemStack> filtered = items.parallelStream().filter(filter::matches)
                .collect(Collectors.toCollection(ArrayList::new));
            if (interrupted()) return;
            ItemPanel.updateItemList(filtered);
        }
    };

    public static ItemFilter getItemListFilter() {
        List<ItemFilter> filters = new ArrayList<>(FILTERS);
        return stack -> {
            for (ItemFilter filter : filters) if (!filter.matches(stack)) return false;
            return true;
        };
    }
}
