// Stand-in for AE2's StorageBusInventoryHandler (GTNH fork): a storage bus handler with reshuffle access.
package appeng.me.storage;

import java.util.function.Supplier;

import appeng.api.config.AccessRestriction;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;

@SuppressWarnings("rawtypes")
public class StorageBusInventoryHandler<T extends IAEStack> extends MEInventoryHandler<T> {

    private final Supplier<AccessRestriction> reshuffleAccess;

    public StorageBusInventoryHandler(IMEInventory<T> inventory, IAEStackType type,
        Supplier<AccessRestriction> reshuffleAccess) {
        super(inventory, type);
        this.reshuffleAccess = reshuffleAccess;
    }

    public AccessRestriction getReshuffleAccess() {
        return reshuffleAccess.get();
    }
}
