/*
 * Backs the GUI of a universal storage bus part on both server and client: it exposes the bus's 63
 * config slots, five upgrade slots and five settings that are mirrored through sync handlers. On
 * the server, func_75142_b reads the settings from the bus's config manager and pushes them and
 * the config slots to the client. partition fills the config one page at a time from the bus's
 * target contents, keeping a per-player iterator in a static map so each call continues where the
 * last stopped. All config writes are wrapped in bulkUpdateConfig.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.api.config.AccessRestriction;
import appeng.api.config.ActionItems;
import appeng.api.config.ExtractionMode;
import appeng.api.config.FuzzyMode;
import appeng.api.config.SecurityPermissions;
import appeng.api.config.Settings;
import appeng.api.config.StorageFilter;
import appeng.api.config.Upgrades;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.api.util.IConfigManager;
import appeng.container.implementations.ContainerUpgradeable;
import appeng.container.interfaces.IVirtualSlotHolder;
import appeng.container.slot.SlotRestrictedInput;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.SyncRegistrar;
import appeng.container.sync.handlers.ConfigEnumSyncHandler;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.Platform;

import com.evrerio.gtnl.common.part.PartUniversalStorageBus;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;

public class ContainerUniversalStorageBus extends ContainerUpgradeable implements IVirtualSlotHolder {
    /**
     * Per-player partition progress, shared by every open container; weak keys let an unreferenced
     * player entry drop out, and the synchronized wrapper guards concurrent access.
     */
    private static final Map<EntityPlayer, PartitionState> PARTITION_STATES = Collections
        .synchronizedMap(new WeakHashMap<>());
    private final PartUniversalStorageBus storageBus;

    /**
     * Client-side copy of the 63 config slots (7 rows of 9) handed to updateVirtualSlots when the
     * config is sent to the client.
     */
    private final IAEStack<?>[] configClientSlot = new IAEStack[63];

    public AccessRestriction rwMode = AccessRestriction.READ_WRITE;
    public StorageFilter storageFilter = StorageFilter.EXTRACTABLE_ONLY;
    public ActionItems partitionMode;
    public ExtractionMode extractionMode = ExtractionMode.LOOSE;
    public AccessRestriction reshuffleAccess = AccessRestriction.READ_WRITE;

    private final ConfigEnumSyncHandler<AccessRestriction> rwModeSync;
    private final ConfigEnumSyncHandler<StorageFilter> storageFilterSync;
    private final ObjectSyncHandler<ActionItems> partitionModeSync;
    private final ConfigEnumSyncHandler<ExtractionMode> extractionModeSync;
    private final ConfigEnumSyncHandler<AccessRestriction> reshuffleAccessSync;

    public ContainerUniversalStorageBus(final InventoryPlayer ip, final PartUniversalStorageBus te) {
        super(ip, te);
        storageBus = te;

        // A reopened GUI shows NEXT_PARTITION only if the player's stored iteration belongs to
        // this same bus object; otherwise it starts at WRENCH.
        PartitionState partitionState = PARTITION_STATES.get(ip.field_70458_d);
        this.partitionMode = partitionState != null && partitionState.bus == te
            ? ActionItems.NEXT_PARTITION
            : ActionItems.WRENCH;

        SyncRegistrar sync = this.syncRegistrar();

        this.rwModeSync = sync
            .configEnum("rwMode", Settings.ACCESS, AccessRestriction.class, this.getUpgradeable().getConfigManager());
        this.storageFilterSync = sync.configEnum(
            "storageFilter",
            Settings.STORAGE_FILTER,
            StorageFilter.class,
            this.getUpgradeable().getConfigManager());
        // partitionMode is not a config-manager setting, so it uses a server-to-client object
        // handler seeded with the current value and reset every tick in func_75142_b.
        this.partitionModeSync = sync.objectS2C(
            "partitionMode",
            SyncCodecs.enumValue(ActionItems.class),
            this.partitionMode);
        this.extractionModeSync = sync.configEnum(
            "extractionMode",
            Settings.EXTRACTION_MODE,
            ExtractionMode.class,
            this.getUpgradeable().getConfigManager());
        this.reshuffleAccessSync = sync.configEnum(
            "reshuffleAccess",
            Settings.RESHUFFLE_ACCESS,
            AccessRestriction.class,
            this.getUpgradeable().getConfigManager());

        // On the client these callbacks copy each received value into the public fields the screen
        // reads.
        this.rwModeSync.onClientChange((oldValue, newValue) -> this.rwMode = newValue);
        this.storageFilterSync.onClientChange((oldValue, newValue) -> this.storageFilter = newValue);
        this.partitionModeSync.onClientChange((oldValue, newValue) -> this.partitionMode = newValue);
        this.extractionModeSync.onClientChange((oldValue, newValue) -> this.extractionMode = newValue);
        this.reshuffleAccessSync.onClientChange((oldValue, newValue) -> this.reshuffleAccess = newValue);
    }

    @Override
    public int getHeight() {
        return 251;
    }

    @Override
    public void setupConfig() {
        final IInventory upgrades = this.getUpgradeable()
            .getInventoryByName("upgrades");
        // Slots stack vertically at x 187, 18 pixels apart: slot 0 at y 8, slot 4 at y 80.
        for (int i = 0; i < this.availableUpgrades(); i++) {
            this.func_75146_a(
                new SlotRestrictedInput(
                    SlotRestrictedInput.PlacableItemType.UPGRADES,
                    upgrades,
                    i,
                    187,
                    8 + 18 * i,
                    this.getInventoryPlayer()).setNotDraggable());
        }
    }

    @Override
    public int availableUpgrades() {
        return 5;
    }

    @Override
    public void func_75142_b() {
        this.verifyPermissions(SecurityPermissions.BUILD, false);

        if (Platform.isServer()) {
            final IConfigManager cm = this.getUpgradeable()
                .getConfigManager();

            this.fzMode = (FuzzyMode) cm.getSetting(Settings.FUZZY_MODE);
            this.rwMode = (AccessRestriction) cm.getSetting(Settings.ACCESS);
            this.storageFilter = (StorageFilter) cm.getSetting(Settings.STORAGE_FILTER);
            this.extractionMode = (ExtractionMode) cm.getSetting(Settings.EXTRACTION_MODE);
            this.reshuffleAccess = (AccessRestriction) cm.getSetting(Settings.RESHUFFLE_ACCESS);

            // Runs after the fields are read so the handlers send the same values the server
            // fields now hold.
            this.rwModeSync.syncFromConfig();
            this.storageFilterSync.syncFromConfig();
            this.extractionModeSync.syncFromConfig();
            this.reshuffleAccessSync.syncFromConfig();
            this.partitionModeSync.set(this.partitionMode);

            this.updateVirtualSlots(StorageName.CONFIG, this.getConfig(), this.configClientSlot);
        }

        this.standardDetectAndSendChanges();
    }

    /**
     * idx is a config row. Rows 0 and 1 are always enabled, since upgrades is at least 0 and so
     * exceeds -2 and -1; each capacity card opens one more row, so 1 card enables rows 0-2 and 5
     * cards enable all 7.
     */
    public boolean isSlotEnabled(final int idx) {
        final int upgrades = this.getUpgradeable()
            .getInstalledUpgrades(Upgrades.CAPACITY);

        return upgrades > idx - 2;
    }

    /**
     * Empties every config slot, then calls func_75142_b so the client sees the cleared slots at
     * once.
     */
    public void clear() {
        IAEStackInventory inv = this.getConfig();
        this.storageBus.bulkUpdateConfig(() -> {
            for (int x = 0; x < inv.getSizeInventory(); x++) {
                inv.putAEStackInSlot(x, null);
            }
        });
        this.func_75142_b();
    }

    /**
     * With clear set, only the iteration is reset and the config is left unchanged.
     */
    public void partition(boolean clear) {
        EntityPlayer player = this.getInventoryPlayer().field_70458_d;
        if (clear) {
            clearPartitionIterator(player);
            return;
        }

        PartitionState partitionState = PARTITION_STATES.get(player);
        // A stored iterator is reused only for this bus; state left from another bus is
        // overwritten by the put below.
        Iterator<IAEStack<?>> iterator = partitionState != null && partitionState.bus == this.storageBus
            ? partitionState.iterator
            : null;
        if (iterator == null) {
            List<IAEStack<?>> contents = this.storageBus.getTargetContents();
            // With nothing to partition, the mode returns to WRENCH and the config keeps its
            // current slots.
            if (contents.isEmpty()) {
                clearPartitionIterator(player);
                return;
            }

            iterator = contents.iterator();
            PARTITION_STATES.put(player, new PartitionState(this.storageBus, iterator));
            this.partitionMode = ActionItems.NEXT_PARTITION;
        }

        Iterator<IAEStack<?>> partitionIterator = iterator;
        IAEStackInventory inv = this.getConfig();
        this.storageBus.bulkUpdateConfig(() -> {
            boolean supplied = false;

            for (int x = 0; x < inv.getSizeInventory(); x++) {
                // Fills consecutive enabled slots; once a row is disabled or the iterator runs
                // out, supplied stays true and all later slots are nulled. Example: 1 capacity
                // card enables 27 slots, so 40 items fill slots 0-26 on the first call, and on the
                // second call fill slots 0-12 and clear the rest.
                if (!supplied && this.isSlotEnabled(x / 9) && partitionIterator.hasNext()) {
                    // setStackSize is applied to a copy, so the stack from the target contents
                    // keeps its size.
                    IAEStack<?> stack = partitionIterator.next()
                        .copy();
                    stack.setStackSize(1L);
                    inv.putAEStackInSlot(x, stack);
                } else {
                    supplied = true;
                    inv.putAEStackInSlot(x, null);
                }
            }
        });

        // After the last page the stored state is dropped, so the next call starts over from fresh
        // target contents.
        if (!partitionIterator.hasNext()) {
            clearPartitionIterator(player);
        }

        // Pushes the new config and the possibly changed partition mode to the client.
        this.func_75142_b();
    }

    private void clearPartitionIterator(EntityPlayer player) {
        PARTITION_STATES.remove(player);
        this.partitionMode = ActionItems.WRENCH;
    }

    @Override
    public void receiveSlotStacks(StorageName invName, Int2ObjectMap<IAEStack<?>> slotStacks) {
        IAEStackInventory config = this.getConfig();
        this.storageBus.bulkUpdateConfig(() -> {
            for (Int2ObjectMap.Entry<IAEStack<?>> entry : slotStacks.int2ObjectEntrySet()) {
                config.putAEStackInSlot(entry.getIntKey(), entry.getValue());
            }
        });

        // Only the server refreshes the client copy of the config.
        if (Platform.isServer()) {
            this.updateVirtualSlots(StorageName.CONFIG, config, this.configClientSlot);
        }
    }

    public IAEStackInventory getConfig() {
        return this.storageBus.getAEInventoryByName(StorageName.CONFIG);
    }

    public PartUniversalStorageBus getStorageBus() {
        return this.storageBus;
    }

    /**
     * Pairs an iterator with the bus it came from so that progress is never continued on a
     * different bus.
     */
    private static class PartitionState {
        private final PartUniversalStorageBus bus;
        private final Iterator<IAEStack<?>> iterator;

        private PartitionState(PartUniversalStorageBus bus, Iterator<IAEStack<?>> iterator) {
            this.bus = bus;
            this.iterator = iterator;
        }
    }
}
