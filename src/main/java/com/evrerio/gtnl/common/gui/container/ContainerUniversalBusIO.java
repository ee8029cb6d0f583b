/*
 * Container for a shared item bus part's GUI that mirrors the bus's CONFIG inventory as virtual
 * slots. On the server, func_75142_b and receiveSlotStacks both pass that inventory and the
 * nine-entry configClientSlot array to updateVirtualSlots.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.api.implementations.IUpgradeableHost;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerUpgradeable;
import appeng.container.interfaces.IVirtualSlotHolder;
import appeng.parts.automation.PartSharedItemBus;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.Platform;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerUniversalBusIO extends ContainerUpgradeable implements IVirtualSlotHolder {

    private final PartSharedItemBus<?> bus;
    /**
     * Nine-entry array shared by every updateVirtualSlots call in this container.
     */
    private final IAEStack<?>[] configClientSlot = new IAEStack[9];

    public ContainerUniversalBusIO(final InventoryPlayer ip, final PartSharedItemBus<?> te) {
        // The part must also implement IUpgradeableHost, or this cast throws ClassCastException.
        super(ip, (IUpgradeableHost) te);
        this.bus = te;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();

        // Only the server side pushes virtual slot updates.
        if (Platform.isServer()) {
            updateVirtualSlots(StorageName.CONFIG, this.getConfig(), this.configClientSlot);
        }
    }

    public void receiveSlotStacks(final StorageName invName, final Int2ObjectMap<IAEStack<?>> slotStacks) {
        final IAEStackInventory config = this.getConfig();

        // Each key is a slot index, and its stack replaces whatever that config slot held.
        for (final Int2ObjectMap.Entry<IAEStack<?>> en : slotStacks.int2ObjectEntrySet()) {
            ((IAEStackInventory) config)
                .putAEStackInSlot(en.getIntKey(), (IAEStack<?>) en.getValue());
        }

        // Sync again after applying the writes.
        if (Platform.isServer()) {
            updateVirtualSlots(StorageName.CONFIG, config, this.configClientSlot);
        }
    }

    public IAEStackInventory getConfig() {
        return bus.getAEInventoryByName(StorageName.CONFIG);
    }

    public PartSharedItemBus<?> getBus() {
        return bus;
    }
}
