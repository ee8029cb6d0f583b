// Stand-in for AE2's VirtualMEPhantomSlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.tile.inventory.IAEStackInventory;

public class VirtualMEPhantomSlot extends VirtualMESlot {

    private final IAEStackInventory inventory;
    private final TypeAcceptPredicate acceptType;

    public VirtualMEPhantomSlot(int x, int y, IAEStackInventory inventory, int slotIndex, TypeAcceptPredicate acceptType) {
        super(x, y, slotIndex);
        this.inventory = inventory;
        this.acceptType = acceptType;
    }

    @Override
    public IAEStack<?> getAEStack() {
        return this.inventory.getAEStackInSlot(this.slotIndex);
    }

    @FunctionalInterface
    public interface TypeAcceptPredicate {

        boolean test(VirtualMEPhantomSlot slot, IAEStackType<?> type, int mouseButton);
    }
}
