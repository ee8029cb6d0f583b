// Stand-in for AE2's VirtualMEPhantomSlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketVirtualSlot;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.item.ItemStack;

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

    /** A click with a stack in hand sets a copy of it here, an empty hand clears the slot; the server's container takes it. */
    public void handleMouseClicked(ItemStack held, int mouseButton) {
        IAEStack<?> stack = null;
        if (held != null) {
            if (!this.acceptType.test(this, AEItemStackType.ITEM_STACK_TYPE, mouseButton)) return;
            stack = AEItemStack.create(held);
        }
        Int2ObjectMap<IAEStack<?>> slots = new Int2ObjectOpenHashMap<>();
        slots.put(this.slotIndex, stack);
        NetworkHandler.instance.sendToServer(new PacketVirtualSlot(this.inventory.getStorageName(), slots));
    }

    @FunctionalInterface
    public interface TypeAcceptPredicate {

        boolean test(VirtualMEPhantomSlot slot, IAEStackType<?> type, int mouseButton);
    }
}
