// Stand-in for AE2's IStorageHelper: only what this mod calls.
package appeng.api.storage;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public interface IStorageHelper {

    IItemList<IAEItemStack> createItemList();

    IItemList<IAEStack<?>> createAEStackList();
}
