// Stand-in for AE2's MEIInventoryWrapper: a plain item inventory seen as ME storage.
package appeng.me.storage;

import net.minecraft.item.ItemStack;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.util.InventoryAdaptor;
import appeng.util.inv.ItemSlot;
import appeng.util.item.AEItemStack;

public class MEIInventoryWrapper implements IMEInventory<IAEItemStack> {

    private final InventoryAdaptor adaptor;

    public MEIInventoryWrapper(InventoryAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    @Override
    public IAEItemStack injectItems(IAEItemStack input, Actionable type, BaseActionSource src) {
        if (input == null) return null;
        ItemStack stack = input.getItemStack();
        ItemStack left = type == Actionable.MODULATE ? adaptor.addItems(stack) : adaptor.simulateAdd(stack);
        return left == null ? null : AEItemStack.create(left);
    }

    @Override
    public IAEItemStack extractItems(IAEItemStack request, Actionable mode, BaseActionSource src) {
        if (request == null) return null;
        // This stub asks for the whole request, capped only at Integer.MAX_VALUE; AE2's wrapper
        // caps the amount at the item's max stack size.
        int amount = (int) Math.min(Integer.MAX_VALUE, request.getStackSize());
        ItemStack filter = request.getItemStack();
        ItemStack got = mode == Actionable.MODULATE ? adaptor.removeItems(amount, filter, null)
            : adaptor.simulateRemove(amount, filter, null);
        return got == null ? null : AEItemStack.create(got);
    }

    @Override
    public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out, int iteration) {
        for (ItemSlot slot : adaptor) {
            if (slot.getItemStack() != null) out.add(AEItemStack.create(slot.getItemStack()));
        }
        return out;
    }
}
