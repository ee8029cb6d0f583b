/*
 * Rebuilds NEI's visible item list on a single thread. Each loaded item is run through NEI's
 * current filter. Matches are put back in the order of the full list before the item panel is
 * updated, and a restarted task drops its result.
 */
package com.evrerio.gtnl.compat.nei;

import codechicken.nei.ItemList;
import codechicken.nei.ItemPanel;
import codechicken.nei.NEIClientConfig;
import codechicken.nei.RestartableTask;
import codechicken.nei.api.ItemFilter;

import com.evrerio.gtnl.mixins.late.notEnoughItems.AccessorItemList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.item.ItemStack;

public class NEIItemListFilter {

    public static void filter(RestartableTask task) {
        // Before NEI has finished loading its items there is nothing to filter, so the panel is
        // left as it is.
        if (!ItemList.loadFinished) return;
        ItemFilter filter = ItemList.getItemListFilter();
        ArrayList<ItemStack> filtered;
        try {
            filtered = ItemList.items.stream()
                .filter(filter::matches)
                .collect(Collectors.toCollection(ArrayList::new));
        } catch (RuntimeException exception) {
            NEIClientConfig.logger.error("Exception filtering item list sequentially", exception);
            // A filter that throws stops the task and leaves the panel showing its previous
            // contents.
            task.stop();
            return;
        }
        // An interrupt means a newer filter pass has begun, so this result is dropped before it
        // can overwrite that one.
        if (task.interrupted()) return;
        // Sorting by each stack's index in the full list puts matches back in their original
        // order.
        filtered.sort(Comparator.comparingInt(a -> AccessorItemList.getItems().indexOf(a)));
        if (task.interrupted()) return;
        ItemPanel.updateItemList(filtered);
    }
}
