// Stand-in for AE2's VirtualMEMonitorableSlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.client.me.ItemRepo;

import java.util.function.Predicate;

public class VirtualMEMonitorableSlot extends VirtualMESlot {

    protected final ItemRepo repo;
    protected final Predicate<IAEStackType<?>> typeFilter;

    public VirtualMEMonitorableSlot(int x, int y, ItemRepo repo, int slotIndex, Predicate<IAEStackType<?>> typeFilter) {
        super(x, y, slotIndex);
        this.repo = repo;
        this.typeFilter = typeFilter;
    }

    @Override
    public IAEStack<?> getAEStack() {
        IAEStack<?> stack = this.repo.getReferenceStack(this.slotIndex);
        return stack != null && this.typeFilter.test(stack.getStackType()) ? stack : null;
    }
}
