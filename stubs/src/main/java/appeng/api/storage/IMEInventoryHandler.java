// Stand-in for AE2's IMEInventoryHandler: an inventory with access rules.
package appeng.api.storage;

import appeng.api.storage.data.IAEStack;

@SuppressWarnings("rawtypes")
public interface IMEInventoryHandler<StackType extends IAEStack> extends IMEInventory<StackType> {
}
