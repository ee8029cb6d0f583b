// Stand-in for AE2's ICellContainer (GTNH fork): a provider of cell handlers per stack type.
package appeng.api.storage;

import java.util.List;

import appeng.api.storage.data.IAEStackType;

@SuppressWarnings("rawtypes")
public interface ICellContainer {

    List<IMEInventoryHandler> getCellArray(IAEStackType<?> type);

    void saveChanges(IMEInventory cellInventory);
}
