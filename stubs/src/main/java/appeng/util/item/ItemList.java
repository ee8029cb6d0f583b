// Stand-in for AE2's ItemList: item stacks keyed by item, damage and NBT, counts merged.
package appeng.util.item;

import appeng.api.storage.data.IAEItemStack;

public class ItemList extends StackList<IAEItemStack> {
}
