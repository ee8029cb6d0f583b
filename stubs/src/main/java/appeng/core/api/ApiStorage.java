// Stand-in for AE2's ApiStorage: list factories.
package appeng.core.api;

import appeng.api.storage.IStorageHelper;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.ItemList;
import appeng.util.item.StackList;

public final class ApiStorage implements IStorageHelper {

    @Override
    public IItemList<IAEItemStack> createItemList() {
        return new ItemList();
    }

    @Override
    public IItemList<IAEStack<?>> createAEStackList() {
        return new StackList<>();
    }
}
