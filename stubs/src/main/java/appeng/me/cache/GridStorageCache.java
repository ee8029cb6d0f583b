// Stand-in for AE2's GridStorageCache: one network monitor per stack type over the grid's cells.
package appeng.me.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.ICellContainer;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.me.Grid;
import appeng.me.storage.MEInventoryHandler;
import appeng.util.item.AEItemStackType;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class GridStorageCache implements IStorageGrid {

    private final Grid grid;
    private final Map<IAEStackType<?>, NetworkMonitor<?>> monitors = new HashMap<>();

    public GridStorageCache(Grid grid) {
        this.grid = grid;
    }

    // The cells the grid's cell containers (drives, storage buses) offer now, highest priority first, after the
    // crafting cache's.
    List<IMEInventoryHandler> getCells(IAEStackType<?> type) {
        // The list is gathered again on each call here. AE2 keeps its handler list and rebuilds it
        // only when a cell array update event comes.
        List<IMEInventoryHandler> cells = new ArrayList<>();
        for (IGridNode node : List.copyOf(grid.getNodes())) {
            if (node.getMachine() instanceof ICellContainer container) cells.addAll(container.getCellArray(type));
        }
        cells.sort((a, b) -> Integer.compare(priority(b), priority(a)));
        if (grid.getCache(ICraftingGrid.class) instanceof ICellContainer crafting) {
            cells.addAll(0, crafting.getCellArray(type));
        }
        return cells;
    }

    private static int priority(IMEInventoryHandler handler) {
        return handler instanceof MEInventoryHandler h ? h.getPriority() : 0;
    }

    @Override
    public IMEMonitor<IAEItemStack> getItemInventory() {
        return getMEMonitor(AEItemStackType.ITEM_STACK_TYPE);
    }

    @Override
    public <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type) {
        return (IMEMonitor<T>) monitors.computeIfAbsent(type, t -> new NetworkMonitor(this, t));
    }

    @Override
    public void postAlterationOfStoredItems(IAEStackType<?> type, Iterable<? extends IAEStack<?>> input,
        BaseActionSource src) {
        ((NetworkMonitor) getMEMonitor((IAEStackType) type)).postChange(input, src);
    }
}
