/*
 * Connects an ME grid to the tile beside one face of the part, through one storage handler for
 * each stack type the helper can find on that tile. Configuration slots, upgrades and settings
 * choose which types are shown to the grid and which stacks pass each handler's partition list. A
 * change to config, settings, priority or a neighbour only requests a reset: `resetCache(boolean)`
 * marks the request and alerts the tick manager, and `tickingRequest` then runs `resetCache()`.
 * That run rebuilds the channels through `refreshChannels`, tells the grid its cell array changed
 * and posts the difference in visible contents. Between rebuilds, changes reported by the target's
 * monitors reach the grid through `postChange`, filtered per channel.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.config.AccessRestriction;
import appeng.api.config.ExtractionMode;
import appeng.api.config.FuzzyMode;
import appeng.api.config.IncludeExclude;
import appeng.api.config.Settings;
import appeng.api.config.StorageFilter;
import appeng.api.config.Upgrades;
import appeng.api.config.YesNo;
import appeng.api.networking.IGridNode;
import appeng.api.networking.events.MENetworkCellArrayUpdate;
import appeng.api.networking.events.MENetworkChannelsChanged;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.api.networking.events.MENetworkPowerStatusChange;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.MachineSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.networking.ticking.ITickManager;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartCollisionHelper;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartRenderHelper;
import appeng.api.parts.IStorageBus;
import appeng.api.parts.PartItemStack;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageBusMonitor;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.api.util.IConfigManager;
import appeng.client.texture.CableBusTextures;
import appeng.core.settings.TickRates;
import appeng.helpers.IPriorityHost;
import appeng.hooks.TickHandler;
import appeng.me.GridAccessException;
import appeng.me.storage.MEInventoryHandler;
import appeng.me.storage.MEMonitorPassThrough;
import appeng.me.storage.StorageBusInventoryHandler;
import appeng.parts.automation.PartUpgradeable;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.IterationCounter;
import appeng.util.Platform;
import appeng.util.item.AEItemStackType;
import appeng.util.prioitylist.FuzzyPriorityList;
import appeng.util.prioitylist.IPartitionList;
import appeng.util.prioitylist.OreFilteredList;
import appeng.util.prioitylist.PrecisePriorityList;

import buildcraft.api.transport.IPipeConnection;
import buildcraft.api.transport.IPipeTile;

import com.evrerio.gtnl.api.ICustomGui;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.part.universal.UniversalBusHelper;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GuiType;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.jetbrains.annotations.NotNull;

/**
 * A storage bus for several stack types at once. Each type the target offers gets its own
 * TypeChannel in `channels`, and only exposed channels are given to the grid as cells.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PartUniversalStorageBus extends PartUpgradeable implements IStorageBus, ICustomGui, IPriorityHost {

    // 63 slots are 18 base slots plus 9 for each of the 5 upgrade slots returned by
    // getUpgradeSlots, so five capacity cards unlock all of them: 18 + 5 × 9 = 63.
    public static final int CONFIG_SIZE = 63;
    public static final int BASE_SLOTS = 18;
    // The same key holds the ore filter in both the wrenched item's tag and the part's own NBT.
    public static final String NBT_FILTER = "filter";
    public static final String NBT_FILTER_CACHE = "filterCache";
    // Caps the delayed retries for one target hash. The counter is reset only when refreshChannels
    // sees a different hash.
    public static final int MAX_DELAYED_RETRIES = 20;

    // Created once in the constructor. It is handed to target monitors and to every handler, and
    // it is the source of all changes this part posts to the grid.
    public final BaseActionSource source;
    // Mirrors config slots 18..62 at index slot − 18, so it has 45 entries. It keeps what was last
    // written to each extra slot while that slot was active, is saved with the part and the
    // wrenched item, and is written back into config by upgradesChanged.
    public final IAEStack<?>[] filterCache = new IAEStack[CONFIG_SIZE - BASE_SLOTS];
    // While true, slot writes skip their own reset, so bulkUpdateConfig can change many slots and
    // still reset once.
    private boolean bulkUpdating = false;

    // Every slot write also keeps filterCache up to date and, outside a bulk update, requests a
    // full cache rebuild.
    public final IAEStackInventory config = new IAEStackInventory(this, CONFIG_SIZE) {

        @Override
        public void putAEStackInSlot(int slot, IAEStack<?> stack) {
            super.putAEStackInSlot(slot, stack);
            // Only slots unlocked by capacity cards are mirrored. With two cards the range is
            // 18..35, so slot 20 goes to filterCache[2]. A null written there also clears the
            // cache entry, and slots 36 and up are not touched.
            if (slot >= BASE_SLOTS && slot < BASE_SLOTS + getInstalledUpgrades(Upgrades.CAPACITY) * 9) {
                filterCache[slot - BASE_SLOTS] = stack;
            }
            if (!bulkUpdating) {
                resetCache(true);
            }
        }
    };

    // One channel per stack type found on the target, kept in the helper's type order by the
    // linked map. refreshChannels clears and refills it, and it stays empty while there is no
    // target.
    public final Map<IAEStackType<?>, TypeChannel> channels = new Object2ObjectLinkedOpenHashMap<>();

    // Types whose next change, after a rebuild, is forwarded without the exposure, access and
    // extract-filter checks. postChange removes a type on its first use.
    public final Set<IAEStackType<?>> readOncePass = new ObjectOpenHashSet<>();

    // Copied into each handler when channels are built, so a change needs a full rebuild (see
    // setPriority).
    public int priority = 0;

    // Set by refreshChannels so that repeated calls from getCellArray and the other readers do
    // nothing. It is cleared by resetCache() and when a rebuild finds no inventory.
    public boolean cached = false;

    // Tile hash of the target from the last rebuild. A full reset sets it to 0 so the next
    // refreshChannels cannot keep the old channels.
    public int handlerHash = 0;

    // Last grid active state seen by updateStatus, so it only acts on a real change.
    public boolean wasActive = false;

    // Pending reset request: 0 none, 1 partial, 2 full. A partial request never lowers a pending
    // full one.
    public byte resetCacheLogic = 0;

    // Keeps at most one delayed reset callback queued at a time. It is cleared when the callback
    // runs.
    public boolean pendingDelayedCacheReset = false;
    public int delayedRetries = 0;
    // The target hash that delayedRetries currently counts for. A full reset does not clear it.
    private int retryHash = 0;

    // Raised by upgradesChanged so the GUI can see that the usable slot count or its contents
    // changed. It is read and cleared through the accessors below.
    public boolean needSyncGUI = false;

    // The active ore expression, empty without an ore card. The previous value is kept while the
    // card is out, so putting the card back restores the expression.
    public String oreFilterString = "";
    public String previousOreFilterString = "";

    // Registers every setting with its default first, so the configManager values read later from
    // the item tag replace those defaults.
    public PartUniversalStorageBus(ItemStack is) {
        super(is);
        this.getConfigManager().registerSetting(Settings.ACCESS, AccessRestriction.READ_WRITE);
        this.getConfigManager().registerSetting(Settings.RESHUFFLE_ACCESS, AccessRestriction.READ_WRITE);
        this.getConfigManager().registerSetting(Settings.EXTRACTION_MODE, ExtractionMode.LOOSE);
        this.getConfigManager().registerSetting(Settings.FUZZY_MODE, FuzzyMode.IGNORE_ALL);
        this.getConfigManager().registerSetting(Settings.STORAGE_FILTER, StorageFilter.EXTRACTABLE_ONLY);
        this.getConfigManager().registerSetting(Settings.STICKY_MODE, YesNo.NO);
        this.source = new MachineSource(this);

        // Reads the keys written by getItemStack for a wrench. A missing key leaves the default
        // set above.
        final NBTTagCompound tag = is.func_77978_p();
        if (tag != null) {
            if (tag.func_74764_b("priority")) {
                this.priority = tag.func_74762_e("priority");
            }
            if (tag.func_74764_b("config")) {
                this.config.readFromNBT(tag, "config");
            }
            if (tag.func_74764_b(NBT_FILTER)) {
                // Only the remembered value is set here. oreFilterString stays empty until
                // upgradesChanged sees an ore card and copies it over.
                this.previousOreFilterString = tag.func_74779_i(NBT_FILTER);
            }
            if (tag.func_74764_b(NBT_FILTER_CACHE)) {
                readFilterCache(tag.func_74775_l(NBT_FILTER_CACHE));
            }
            if (tag.func_74764_b("configManager")) {
                this.getConfigManager().readFromNBT(tag.func_74775_l("configManager"));
            }

            // The custom name is taken before the next call alters the part's own stack, and
            // setCustomName applies it again afterwards.
            final String customName = is.func_82837_s() ? is.func_82833_r() : null;
            this.is.func_77982_d(null);
            if (customName != null) {
                this.setCustomName(customName);
            }
        }
    }

    // A wrenched part keeps its configuration on the dropped item, in the layout the constructor
    // reads. An empty config, zero priority and an empty filter are left out and fall back to
    // defaults when placed, while the filter cache and config manager tags are always written.
    @Override
    public ItemStack getItemStack(PartItemStack type) {
        if (type == PartItemStack.Wrench) {
            final NBTTagCompound tag = new NBTTagCompound();
            if (!this.config.isEmpty()) {
                this.config.writeToNBT(tag, "config");
            }
            if (this.priority != 0) {
                tag.func_74768_a("priority", this.priority);
            }
            if (!this.oreFilterString.isEmpty()) {
                tag.func_74778_a(NBT_FILTER, this.oreFilterString);
            }
            final NBTTagCompound filterCacheTag = new NBTTagCompound();
            writeFilterCache(filterCacheTag);
            tag.func_74782_a(NBT_FILTER_CACHE, filterCacheTag);
            final NBTTagCompound configManagerTag = new NBTTagCompound();
            this.getConfigManager().writeToNBT(configManagerTag);
            tag.func_74782_a("configManager", configManagerTag);

            // The tag is set on a copy, so the part's own stack keeps its state.
            final ItemStack copy = this.is.func_77946_l();
            copy.func_77982_d(tag);
            if (this.hasCustomName()) {
                copy.func_151001_c(this.getCustomName());
            }
            return copy;
        }
        return super.getItemStack(type);
    }

    // Power and channel changes both only matter through the active state that updateStatus
    // compares.
    @MENetworkEventSubscribe
    public void powerRender(final MENetworkPowerStatusChange c) {
        this.updateStatus();
    }

    @MENetworkEventSubscribe
    public void chanRender(final MENetworkChannelsChanged changedChannels) {
        this.updateStatus();
    }

    // On a change of active state, tells the grid its cell array changed so it asks getCellArray
    // again, which returns nothing while inactive, and marks the host for update. Without a grid
    // the exception is ignored, since there is nothing to notify.
    public void updateStatus() {
        final boolean currentActive = this.getProxy().isActive();
        if (this.wasActive != currentActive) {
            this.wasActive = currentActive;
            try {
                this.getProxy().getGrid().postEvent(new MENetworkCellArrayUpdate());
                this.getHost().markForUpdate();
            } catch (final GridAccessException ignored) {}
        }
    }

    // Five slots match the 45 extra config slots at 9 per capacity card.
    @Override
    protected int getUpgradeSlots() {
        return 5;
    }

    // Every setting feeds into the handlers built by refreshChannels, so any change asks for a
    // full rebuild. Nothing happens before the part has a host.
    @Override
    public void updateSetting(final IConfigManager manager, final Enum settingName, final Enum newValue) {
        final IPartHost host = this.getHost();
        if (host != null) {
            this.resetCache(true);
            host.markForSave();
        }
    }

    // With no ore card the current expression moves to previousOreFilterString and is cleared.
    // With a card, an empty expression is restored from the remembered one. Then the cached
    // filters are written back into every active extra slot, so a second capacity card brings back
    // slots 27..35 from filterCache[9..17]. Each write may request a reset, and one full reset
    // follows anyway.
    @Override
    public void upgradesChanged() {
        super.upgradesChanged();
        if (this.getInstalledUpgrades(Upgrades.ORE_FILTER) == 0) {
            if (!this.oreFilterString.isEmpty()) {
                this.previousOreFilterString = this.oreFilterString;
            }
            this.oreFilterString = "";
        } else if (this.oreFilterString.isEmpty()) {
            this.oreFilterString = this.previousOreFilterString;
        }

        for (int x = 0; x < this.getInstalledUpgrades(Upgrades.CAPACITY) * 9; x++) {
            final IAEStack<?> aes = this.filterCache[x];
            if (aes != null) {
                this.config.putAEStackInSlot(x + BASE_SLOTS, aes);
            }
        }

        this.needSyncGUI = true;
        this.resetCache(true);
    }

    // 18 with no capacity card, 63 with five. UniversalBusHelper.groupConfig reads only this many
    // slots.
    public int getActiveConfigSlots() {
        return BASE_SLOTS + this.getInstalledUpgrades(Upgrades.CAPACITY) * 9;
    }

    public boolean needSyncGUI() {
        return this.needSyncGUI;
    }

    public void setNeedSyncGUI(boolean needSyncGUI) {
        this.needSyncGUI = needSyncGUI;
    }

    public int getPriority() {
        return this.priority;
    }

    // Priority is baked into each handler, so a full rebuild is needed for the new value to apply.
    public void setPriority(int newValue) {
        this.priority = newValue;
        this.getHost().markForSave();
        this.resetCache(true);
    }

    // Passed as a method reference to each handler, so the current setting is read when it is
    // needed rather than when the handler is built.
    public AccessRestriction getReshuffleAccess() {
        return (AccessRestriction) this.getConfigManager().getSetting(Settings.RESHUFFLE_ACCESS);
    }

    public String getFilter() {
        return this.oreFilterString;
    }

    // Null becomes empty. Both fields are set so that upgradesChanged cannot bring back an older
    // expression.
    public void setFilter(final String filter) {
        this.oreFilterString = (filter == null) ? "" : filter;
        this.previousOreFilterString = this.oreFilterString;
        final IPartHost host = this.getHost();
        if (host != null) {
            host.markForSave();
        }
        this.resetCache(true);
    }

    // Reads keys "#0" to "#44". Every entry is overwritten, so a key that is missing or not of NBT
    // type 10 leaves null instead of a stale stack.
    public void readFilterCache(final NBTTagCompound tag) {
        for (int x = 0; x < this.filterCache.length; x++) {
            final String key = "#" + x;
            this.filterCache[x] = tag.func_150297_b(key, 10)
                    ? Platform.readStackNBT(tag.func_74775_l(key), true)
                    : null;
        }
    }

    // Null entries get no key, and readFilterCache turns missing keys back into null.
    public void writeFilterCache(final NBTTagCompound tag) {
        for (int x = 0; x < this.filterCache.length; x++) {
            if (this.filterCache[x] != null) {
                final NBTTagCompound stackTag = new NBTTagCompound();
                Platform.writeStackNBT(this.filterCache[x], stackTag, true);
                tag.func_74782_a("#" + x, stackTag);
            }
        }
    }

    // The remembered filter is set equal to the stored one, so an empty stored filter also clears
    // the remembered value.
    @Override
    public void readFromNBT(final NBTTagCompound data) {
        super.readFromNBT(data);
        this.config.readFromNBT(data, "config");
        this.priority = data.func_74762_e("priority");
        this.oreFilterString = data.func_74779_i(NBT_FILTER);
        this.previousOreFilterString = this.oreFilterString;
        if (data.func_74764_b("customName")) {
            this.setCustomName(data.func_74779_i("customName"));
        }
        // The filter cache is read last, after config. Slot writes during the config read may
        // already have filled active entries, and this read replaces all 45.
        this.readFilterCache(data.func_74775_l(NBT_FILTER_CACHE));
    }

    // Unlike the wrench path, config and priority are always written here, while the filter and
    // custom name are written only when set.
    @Override
    public void writeToNBT(final NBTTagCompound data) {
        super.writeToNBT(data);
        this.config.writeToNBT(data, "config");
        data.func_74768_a("priority", this.priority);
        if (!this.oreFilterString.isEmpty()) {
            data.func_74778_a(NBT_FILTER, this.oreFilterString);
        }
        if (this.hasCustomName()) {
            data.func_74778_a("customName", this.getCustomName());
        }
        final NBTTagCompound filterCacheTag = new NBTTagCompound();
        writeFilterCache(filterCacheTag);
        data.func_74782_a(NBT_FILTER_CACHE, filterCacheTag);
    }

    // Runs a batch of slot writes with the per-slot resets turned off, then requests one full
    // reset in finally, even if the action throws.
    public void bulkUpdateConfig(final Runnable action) {
        this.bulkUpdating = true;
        try {
            action.run();
        } finally {
            this.bulkUpdating = false;
            this.resetCache(true);
        }
    }

    // Only records the request and alerts the tick manager. The rebuild itself runs in
    // resetCache() from tickingRequest. It returns early when there is no host, tile or world, or
    // when that world's flag is set.
    public void resetCache(final boolean fullReset) {
        final IPartHost host = this.getHost();
        if (host == null || host.getTile() == null || host.getTile()
            .func_145831_w() == null
            || host.getTile()
                .func_145831_w().field_72995_K) {
            return;
        }
        if (fullReset) {
            // A full request always wins. A partial one only turns 0 into 1 and never lowers a
            // pending 2.
            this.resetCacheLogic = 2;
        } else if (this.resetCacheLogic == 0) this.resetCacheLogic = 1;

        // Alerting makes the tick manager call tickingRequest soon, even while the device sleeps.
        // Without a grid the request stays stored for a later tick.
        try {
            this.getProxy()
                .getTick()
                .alertDevice(
                    this.getProxy()
                        .getNode());
        } catch (final GridAccessException ignored) {}
    }

    // Takes the pending request, snapshots visible contents and exposed handlers, rebuilds, then
    // reports the differences. A partial reset keeps handlerHash, so refreshChannels keeps the
    // channels when the target's hash has not changed.
    public void resetCache() {
        final boolean fullReset = this.resetCacheLogic == 2;
        this.resetCacheLogic = 0;

        final Map<IAEStackType<?>, IItemList<?>> before = this.snapshotExposed();
        final Set<IMEInventoryHandler<?>> previousHandlers = this.getExposedHandlers();
        final int previousHandlerHash = this.handlerHash;

        this.cached = false;
        if (fullReset) this.handlerHash = 0;
        this.refreshChannels();

        // A partial reset that found a new nonzero target hash but no inventory at all probably
        // met a tile that is not ready yet, so a retry is queued a tick later.
        if (!fullReset && this.channels.isEmpty() && this.handlerHash != 0 && this.handlerHash != previousHandlerHash) {
            this.scheduleDelayedCacheReset();
        }

        // The grid is told to re-query cells when the set of exposed handlers (compared by
        // identity) or the target hash changed. Otherwise the same handlers stay in place.
        if (!previousHandlers.equals(this.getExposedHandlers()) || this.handlerHash != previousHandlerHash) {
            try {
                this.getProxy()
                    .getGrid()
                    .postEvent(new MENetworkCellArrayUpdate());
            } catch (final GridAccessException ignored) {}
        }

        // Ticking the monitors first lets them catch up with the target, so the snapshot after the
        // rebuild shows current contents.
        for (TypeChannel channel : this.channels.values()) {
            if (channel.exposed && channel.monitor != null) {
                channel.monitor.onTick();
            }
        }

        final Map<IAEStackType<?>, IItemList<?>> after = this.snapshotExposed();

        // Uses every type seen before or after. A type whose channel vanished gets a null after
        // list, and all its old stacks are posted as removed.
        final Set<IAEStackType<?>> types = new ObjectOpenHashSet<>(before.keySet());
        types.addAll(after.keySet());
        for (IAEStackType<?> type : types) {
            this.postListChanges(type, before.get(type), after.get(type));
        }
    }

    // Queues one full reset for the next world tick callback. It does nothing while one is
    // pending, after MAX_DELAYED_RETRIES attempts on the same target hash, or when there is no
    // host, tile or world, or that world's flag is set.
    public void scheduleDelayedCacheReset() {
        if (this.pendingDelayedCacheReset || this.delayedRetries >= MAX_DELAYED_RETRIES) {
            return;
        }
        final IPartHost host = this.getHost();
        if (host == null) return;
        final TileEntity self = host.getTile();
        if (self == null) return;
        final World world = self.func_145831_w();
        if (world == null || world.field_72995_K) return;

        this.pendingDelayedCacheReset = true;
        // The counter goes up when the callback is queued, not when it succeeds, so 20 queued
        // attempts use up the budget until the target hash changes.
        this.delayedRetries++;

        TickHandler.INSTANCE.addCallable(world, w -> {
            try {
                // resetCache(true) only records the request, and the rebuild happens on the next
                // tickingRequest. The pending flag is cleared in finally so that a thrown
                // exception cannot block later retries.
                this.resetCache(true);
            } finally {
                this.pendingDelayedCacheReset = false;
            }
            return true;
        });
    }

    // The tile one block away in the direction of the part's side. It may be null when nothing is
    // there.
    public TileEntity getTarget() {
        final TileEntity self = this.getHost().getTile();
        final ForgeDirection side = this.getSide();
        return self.func_145831_w()
            .func_147438_o(self.field_145851_c + side.offsetX, self.field_145848_d + side.offsetY, self.field_145849_e + side.offsetZ);
    }

    // Builds one handler per stack type the target offers, from the current settings, upgrades and
    // config. The cached flag makes calls after the first one do nothing until resetCache() clears
    // it.
    public void refreshChannels() {
        if (this.cached) {
            return;
        }

        // Taken before the rebuild so the tick state can be changed only when the presence of an
        // exposed monitor flips.
        final boolean wasSleeping = !this.hasExposedMonitor();
        this.cached = true;

        final TileEntity target = this.getTarget();
        final int newHandlerHash = Platform.generateTileHash(target);

        // Same nonzero target hash and existing channels: the old handlers and listeners stay,
        // which keeps the grid's cells unchanged across a partial reset.
        if (this.handlerHash == newHandlerHash && this.handlerHash != 0 && !this.channels.isEmpty()) {
            return;
        }

        // A different target gets a fresh retry budget. A full reset does not reset it, because it
        // does not change the target hash.
        if (this.retryHash != newHandlerHash) {
            this.delayedRetries = 0;
            this.retryHash = newHandlerHash;
        }
        this.handlerHash = newHandlerHash;
        this.channels.clear();
        this.readOncePass.clear();
        // After each rebuild, the first change for each known type passes through postChange
        // without filtering.
        this.readOncePass.addAll(UniversalBusHelper.getTypes());

        if (target != null) {
            final ForgeDirection targetSide = this.getSide()
                .getOpposite();
            final IConfigManager cm = this.getConfigManager();
            final AccessRestriction access = (AccessRestriction) cm.getSetting(Settings.ACCESS);
            final StorageFilter storageFilter = (StorageFilter) cm.getSetting(Settings.STORAGE_FILTER);
            final boolean inverted = this.getInstalledUpgrades(Upgrades.INVERTER) > 0;
            final boolean fuzzy = this.getInstalledUpgrades(Upgrades.FUZZY) > 0;
            final boolean oreFilter = this.getInstalledUpgrades(Upgrades.ORE_FILTER) > 0;
            // Extract filtering is on for READ access, and also for READ_WRITE in STRICT
            // extraction mode. READ_WRITE with LOOSE gives false.
            boolean extractRights = access == AccessRestriction.READ;
            if (cm.getSetting(Settings.EXTRACTION_MODE) == ExtractionMode.STRICT) {
                extractRights |= access == AccessRestriction.READ_WRITE;
            }

            // Groups the active slots' stacks by their stack type, so slots beyond
            // getActiveConfigSlots have no effect.
            final Map<IAEStackType<?>, List<IAEStack<?>>> configured = UniversalBusHelper
                .groupConfig(this.config, this.getActiveConfigSlots());
            final OreFilteredList oreList = oreFilter ? new OreFilteredList(this.oreFilterString) : null;
            final boolean itemsByOre = oreList != null && !oreList.isEmpty();
            // With an ore card, item slots in config are ignored, and item filtering comes only
            // from the ore expression.
            if (oreFilter) {
                configured.remove(AEItemStackType.ITEM_STACK_TYPE);
            }
            // True when any type has a configured filter or the ore expression matches anything.
            // It decides whether unconfigured types stay hidden.
            final boolean anyConfigured = !configured.isEmpty() || itemsByOre;

            for (IAEStackType<?> type : UniversalBusHelper.getTypes()) {
                final IMEInventory inv = UniversalBusHelper.getStorageInventory(target, targetSide, type, this.source);
                if (inv == null) {
                    continue;
                }

                // Monitors on the target get the storage filter mode and this part's source before
                // they are wrapped.
                if (inv instanceof IStorageBusMonitor<?>m) {
                    m.setMode(storageFilter);
                    m.setActionSource(this.source);
                }
                if (inv instanceof MEMonitorPassThrough<?>h) {
                    h.setMode(storageFilter);
                }

                final List<IAEStack<?>> filters = configured.get(type);
                // For items with an ore card, only a non-empty ore list counts as a filter. For
                // every other case, any configured slot of that type counts.
                final boolean hasFilter = type == AEItemStackType.ITEM_STACK_TYPE && oreList != null ? itemsByOre
                    : filters != null;
                // A type is shown when the bus is inverted, when nothing at all is configured, or
                // when that type has a filter. For example, with only fluid slots set and no
                // inverter, fluids are exposed and items are not.
                final boolean exposed = inverted || !anyConfigured || hasFilter;

                final MEInventoryHandler handler = new StorageBusInventoryHandler(inv, (IAEStackType) type,
                    this::getReshuffleAccess);
                handler.setBaseAccess(access);
                handler.setWhitelist(inverted ? IncludeExclude.BLACKLIST : IncludeExclude.WHITELIST);
                handler.setPriority(this.priority);
                handler.setIsExtractFilterActive(extractRights);

                if (this.getInstalledUpgrades(Upgrades.STICKY) > 0) {
                    handler.setSticky(true);
                }

                // The ore list is used for items with an ore card. Otherwise the configured stacks
                // form a list, fuzzy for items with a fuzzy card and exact for all other cases,
                // and empty when the type has no slots.
                IPartitionList partitionList;
                if (type == AEItemStackType.ITEM_STACK_TYPE && oreList != null) {
                    partitionList = oreList;
                } else {
                    final IItemList priorityList = type.createList();
                    if (filters != null) {
                        for (IAEStack<?> stack : filters) {
                            priorityList.add(stack);
                        }
                    }
                    partitionList = type == AEItemStackType.ITEM_STACK_TYPE && fuzzy
                        ? new FuzzyPriorityList(priorityList, (FuzzyMode) cm.getSetting(Settings.FUZZY_MODE))
                        : new PrecisePriorityList(priorityList);
                }
                // The same list limits insertion and extraction, and filterChanges later checks it
                // through the extract list.
                handler.setPartitionList(partitionList);
                handler.setExtractPartitionList(partitionList);

                // Channels are stored even when hidden, because getTargetContents lists them and
                // resolveType matches their inventories.
                final TypeChannel channel = new TypeChannel(
                    type,
                    inv,
                    handler,
                    inv instanceof IStorageBusMonitor<?>m1 ? m1 : null,
                    exposed);

                // Only exposed channels listen. The handler is the listener token that isValid
                // later checks, so listeners from older rebuilds report as invalid.
                if (exposed && inv instanceof IMEMonitor<?>m2) {
                    m2.addListener(this, handler);
                }

                this.channels.put(type, channel);
            }
        }

        // A target with no usable inventory leaves cached false, so the next caller tries again,
        // and a delayed retry is queued too.
        if (this.channels.isEmpty() && target != null) {
            this.cached = false;
            this.scheduleDelayedCacheReset();
        }

        // wasSleeping equals the new state exactly when the presence of an exposed monitor
        // changed. Gaining one wakes the device so monitors get ticked, and losing one puts it to
        // sleep.
        if (wasSleeping == this.hasExposedMonitor()) {
            try {
                final ITickManager tm = this.getProxy()
                    .getTick();
                if (this.hasExposedMonitor()) {
                    tm.wakeDevice(
                        this.getProxy()
                            .getNode());
                } else {
                    tm.sleepDevice(
                        this.getProxy()
                            .getNode());
                }
            } catch (final GridAccessException ignored) {}
        }
    }

    // Only exposed channels with a storage bus monitor need periodic ticks.
    public boolean hasExposedMonitor() {
        for (TypeChannel channel : this.channels.values()) {
            if (channel.exposed && channel.monitor != null) {
                return true;
            }
        }
        return false;
    }

    // An identity-based set, so resetCache compares handler instances, not their contents.
    public Set<IMEInventoryHandler<?>> getExposedHandlers() {
        final Set<IMEInventoryHandler<?>> handlers = new ReferenceOpenHashSet<>();
        for (TypeChannel channel : this.channels.values()) {
            if (channel.exposed) {
                handlers.add(channel.handler);
            }
        }
        return handlers;
    }

    // Lists what each exposed handler makes available, each with a fresh iteration id. Hidden
    // channels are left out because the grid never saw them.
    public Map<IAEStackType<?>, IItemList<?>> snapshotExposed() {
        final Map<IAEStackType<?>, IItemList<?>> result = new Object2ObjectLinkedOpenHashMap<>();
        for (TypeChannel channel : this.channels.values()) {
            if (!channel.exposed) {
                continue;
            }
            final IItemList list = channel.handler.getAvailableItems(channel.type.createList(), IterationCounter.fetchNewId());
            result.put(channel.type, list);
        }
        return result;
    }

    // Posts the difference between two content lists as one change. Old stacks are added with
    // negated sizes and merged with the new ones, so 10 iron before and 4 iron plus 3 gold after
    // give −6 iron and +3 gold. Entries that net to zero are dropped, and nothing is posted when
    // no difference is left.
    public void postListChanges(final IAEStackType<?> type, final IItemList<?> before, final IItemList<?> after) {
        final IItemList changes = type.createPrimitiveList();
        if (before != null) {
            for (Object o : before) {
                final IAEStack<?> stack = ((IAEStack<?>) o).copy();
                stack.setStackSize(-stack.getStackSize());
                changes.add(stack);
            }
        }
        if (after != null) {
            for (Object o : after) {
                changes.add(((IAEStack<?>) o).copy());
            }
        }
        final List<IAEStack<?>> result = new ObjectArrayList<>();
        for (Object o : changes) {
            final IAEStack<?> stack = (IAEStack<?>) o;
            if (stack.getStackSize() != 0) {
                result.add(stack);
            }
        }

        if (!result.isEmpty()) {
            // A null monitor makes resolveType fall back to the type of the first stack in the
            // list.
            this.postChange(null, result, this.source);
        }
    }

    // True only for the handler of a channel that is currently exposed, so listeners from earlier
    // rebuilds or hidden channels stop counting.
    public boolean isValid(final Object verificationToken) {
        for (TypeChannel channel : this.channels.values()) {
            if (channel.exposed && channel.handler == verificationToken) {
                return true;
            }
        }
        return false;
    }

    // Forwards changes from the target's monitors to grid storage, except while the grid node is
    // inactive.
    @Override
    public void postChange(IBaseMonitor<IAEStack<?>> monitor, final Iterable<IAEStack<?>> change,
        final BaseActionSource actionSource) {
        try {
            if (!this.getProxy()
                .isActive()) {
                return;
            }

            final IAEStackType<?> type = this.resolveType(monitor, change);
            if (type == null) return;
            final TypeChannel channel = this.channels.get(type);

            // Removing the type returns true only once per type after each rebuild. That first
            // change goes through without the checks below, even for a hidden or missing channel.
            final boolean firstPass = this.readOncePass.remove(type);
            Iterable<IAEStack<?>> filtered = change;

            if (!firstPass) {
                if (channel == null || !channel.exposed) {
                    return;
                }
                final AccessRestriction access = (AccessRestriction) this.getConfigManager()
                    .getSetting(Settings.ACCESS);
                // Changes are dropped when access lacks READ permission and the handler is not
                // visible.
                if (!access.hasPermission(AccessRestriction.READ) && !channel.handler.isVisible()) {
                    return;
                }
                // Null means no stack passed the extract filter, and nothing is posted.
                filtered = this.filterChanges(channel, change);
                if (filtered == null) {
                    return;
                }
            }

            this.getProxy()
                .getStorage()
                .postAlterationOfStoredItems(type, filtered, this.source);
        } catch (final GridAccessException ignored) {}
    }

    // The first non-null stack decides the type. If there is none, the monitor is matched by
    // identity against the channel inventories. The result is null when neither works, and
    // postChange then does nothing.
    public IAEStackType<?> resolveType(final IBaseMonitor<?> monitor, final Iterable<IAEStack<?>> change) {
        for (IAEStack<?> stack : change) {
            if (stack != null) {
                return stack.getStackType();
            }
        }
        if (monitor != null) {
            for (TypeChannel channel : this.channels.values()) {
                if (channel.inventory == monitor) {
                    return channel.type;
                }
            }
        }
        return null;
    }

    // Without an active extract filter or with an empty extract list, the change is returned as
    // is. Otherwise only stacks the handler's extract condition accepts are kept, and an empty
    // result becomes null so the caller can skip posting.
    public Iterable<IAEStack<?>> filterChanges(final TypeChannel channel, final Iterable<IAEStack<?>> change) {
        final MEInventoryHandler handler = channel.handler;
        if (!handler.isExtractFilterActive() || handler.getExtractPartitionList()
            .isEmpty()) {
            return change;
        }
        final Predicate condition = handler.getExtractFilterCondition();
        final List<IAEStack<?>> result = new ObjectArrayList<>();
        for (IAEStack<?> stack : change) {
            if (condition.test(stack)) {
                result.add(stack);
            }
        }
        return result.isEmpty() ? null : Collections.unmodifiableList(result);
    }

    public void onListUpdate() {}

    // The grid's view of this bus: nothing while inactive, otherwise the single handler of the
    // type's channel if it is exposed. The lazy refresh builds channels when none are cached.
    @Override
    @NotNull
    public List<IMEInventoryHandler> getCellArray(final IAEStackType<?> type) {
        if (this.getProxy()
            .isActive()) {
            this.refreshChannels();
            final TypeChannel channel = this.channels.get(type);
            if (channel != null && channel.exposed) {
                return Collections.singletonList(channel.handler);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public void saveChanges(final IMEInventory cellInventory) {}

    // Only the item channel is returned, and only when it is exposed. Otherwise the result is
    // null.
    public MEInventoryHandler<?> getInternalHandler() {
        this.refreshChannels();
        final TypeChannel channel = this.channels.get(AEItemStackType.ITEM_STACK_TYPE);
        return channel != null && channel.exposed ? channel.handler : null;
    }

    @Override
    public IAEStackType<?> getStackType() {
        return AEItemStackType.ITEM_STACK_TYPE;
    }

    // Lists the target's contents for every channel, hidden ones included, after ticking its
    // monitor. Items are skipped while an ore card is installed.
    @Override
    public List<IAEStack<?>> getTargetContents() {
        this.refreshChannels();
        final List<IAEStack<?>> result = new ObjectArrayList<>();
        final boolean oreFilter = this.getInstalledUpgrades(Upgrades.ORE_FILTER) > 0;
        for (TypeChannel channel : this.channels.values()) {
            if (oreFilter && channel.type == AEItemStackType.ITEM_STACK_TYPE) {
                continue;
            }
            if (channel.monitor != null) {
                channel.monitor.onTick();
            }
            result.addAll(UniversalBusHelper.listAvailable(channel.inventory, channel.type));
        }
        return result;
    }

    // The device starts asleep when no exposed channel has a monitor. It can be alerted, which
    // resetCache(boolean) depends on to get a rebuild run.
    public TickingRequest getTickingRequest(final IGridNode node) {
        return new TickingRequest(TickRates.StorageBus.getMin(), TickRates.StorageBus.getMax(), !this.hasExposedMonitor(), true);
    }

    // Runs a pending reset first, then ticks every exposed monitor and returns the rate with the
    // highest ordinal among them. With no such monitor it asks to sleep.
    public TickRateModulation tickingRequest(final IGridNode node, final int ticksSinceLastCall) {
        if (this.resetCacheLogic != 0) {
            this.resetCache();
        }

        TickRateModulation result = null;
        for (TypeChannel channel : this.channels.values()) {
            if (!channel.exposed || channel.monitor == null) {
                continue;
            }
            final TickRateModulation rate = channel.monitor.onTick();
            if (result == null || rate.ordinal() > result.ordinal()) {
                result = rate;
            }
        }
        return result == null ? TickRateModulation.SLEEP : result;
    }

    // A partial reset rebuilds channels only when the neighbouring tile's hash differs from
    // handlerHash.
    @Override
    public void onNeighborChanged() {
        this.resetCache(false);
    }

    // Three boxes in 1/16 block units, from a wide plate at the face (depth 15..16) down to a
    // narrow neck (12..14).
    @Override
    public void getBoxes(final IPartCollisionHelper bch) {
        bch.addBox(3.0D, 3.0D, 15.0D, 13.0D, 13.0D, 16.0D);
        bch.addBox(2.0D, 2.0D, 14.0D, 14.0D, 14.0D, 15.0D);
        bch.addBox(5.0D, 5.0D, 12.0D, 11.0D, 11.0D, 14.0D);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void renderInventory(final IPartRenderHelper rh, final RenderBlocks renderer) {
        rh.setTexture(
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageBack.getIcon(),
            this.getItemStack()
                .func_77954_c(),
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageSides.getIcon());

        rh.setBounds(3.0F, 3.0F, 15.0F, 13.0F, 13.0F, 16.0F);
        rh.renderInventoryBox(renderer);

        rh.setBounds(2.0F, 2.0F, 14.0F, 14.0F, 14.0F, 15.0F);
        rh.renderInventoryBox(renderer);

        rh.setBounds(5.0F, 5.0F, 12.0F, 11.0F, 11.0F, 14.0F);
        rh.renderInventoryBox(renderer);
    }

    // Same shape as the inventory model, except that the neck is split: 12..13 uses the storage
    // textures and 13..14 uses the status-side textures.
    @SideOnly(Side.CLIENT)
    @Override
    public void renderStatic(final int x, final int y, final int z, final IPartRenderHelper rh,
        final RenderBlocks renderer) {
        this.setRenderCache(
            rh.useSimplifiedRendering(x, y, z, this, this.getRenderCache()));
        rh.setTexture(
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageBack.getIcon(),
            this.getItemStack()
                .func_77954_c(),
            CableBusTextures.PartStorageSides.getIcon(),
            CableBusTextures.PartStorageSides.getIcon());

        rh.setBounds(3.0F, 3.0F, 15.0F, 13.0F, 13.0F, 16.0F);
        rh.renderBlock(x, y, z, renderer);

        rh.setBounds(2.0F, 2.0F, 14.0F, 14.0F, 14.0F, 15.0F);
        rh.renderBlock(x, y, z, renderer);

        rh.setBounds(5.0F, 5.0F, 12.0F, 11.0F, 11.0F, 13.0F);
        rh.renderBlock(x, y, z, renderer);

        rh.setTexture(
            CableBusTextures.PartMonitorSidesStatus.getIcon(),
            CableBusTextures.PartMonitorSidesStatus.getIcon(),
            CableBusTextures.PartMonitorBack.getIcon(),
            this.getItemStack()
                .func_77954_c(),
            CableBusTextures.PartMonitorSidesStatus.getIcon(),
            CableBusTextures.PartMonitorSidesStatus.getIcon());

        rh.setBounds(5.0F, 5.0F, 13.0F, 11.0F, 11.0F, 14.0F);
        rh.renderBlock(x, y, z, renderer);

        this.renderLights(x, y, z, rh, renderer);
    }

    @Override
    public int cableConnectionRenderTo() {
        return 4;
    }

    // Sneaking players get false so the click is handled elsewhere. The client returns true
    // without opening anything, and the GUI is opened from the server side.
    @Override
    public boolean onPartActivate(final EntityPlayer player, final Vec3 pos) {
        if (player.func_70093_af()) {
            return false;
        }
        if (Platform.isClient()) {
            return true;
        }
        GTNLGuiHandler.openGui(player, GuiType.UniversalStorageBusGUI, this.getSide(), this.getHost().getTile());
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public String getPartName() {
        return this.getItemStack()
            .func_82833_r();
    }

    @Override
    public ItemStack getPrimaryGuiIcon() {
        return GTNLItemList.PartUniversalStorageBus.get(1L);
    }

    @Override
    public ItemStack getOriginGuiIcon() {
        return GTNLItemList.PartUniversalStorageBus.get(1L);
    }

    // Config inventory saves go through the part's own save handling.
    @Override
    public void saveAEStackInv() {
        this.saveChanges();
    }

    // Only the config inventory has a name here. Any other name gives null.
    @Override
    public IAEStackInventory getAEInventoryByName(StorageName name) {
        if (name == StorageName.CONFIG) {
            return this.config;
        }
        return null;
    }

    // Used only when that BuildCraft module is loaded. Item pipes on the part's side connect, and
    // every other pipe type or direction is refused.
    @Optional.Method(modid = "BuildCraft|Transport")
    @Override
    public IPipeConnection.ConnectOverride overridePipeConnection(final IPipeTile.PipeType type,
        final ForgeDirection with) {
        return type == IPipeTile.PipeType.ITEM && with == this.getSide() ? IPipeConnection.ConnectOverride.CONNECT
            : IPipeConnection.ConnectOverride.DISCONNECT;
    }

    // One stack type's link to the target, built by refreshChannels and left unchanged afterwards.
    // monitor is null when the inventory is not a storage bus monitor, and exposed decides whether
    // the grid sees the handler.
    public static class TypeChannel {

        public final IAEStackType<?> type;
        public final IMEInventory inventory;
        public final MEInventoryHandler handler;
        public final IStorageBusMonitor<?> monitor;
        public final boolean exposed;

        public TypeChannel(final IAEStackType<?> type, final IMEInventory inventory, final MEInventoryHandler handler,
            final IStorageBusMonitor<?> monitor, final boolean exposed) {
            this.type = type;
            this.inventory = inventory;
            this.handler = handler;
            this.monitor = monitor;
            this.exposed = exposed;
        }
    }

}
