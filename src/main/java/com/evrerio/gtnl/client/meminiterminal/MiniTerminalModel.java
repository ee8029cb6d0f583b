/*
 * Client-side model for a compact ME terminal view. It holds the network catalog as stacks keyed
 * by integer ids, a pin snapshot, and the sort, view and type-filter settings, and feeds them into
 * an ItemRepo and a shared scrollbar for display. Catalog and pin updates arrive in numbered parts
 * that are checked for revision and part order and assembled in pending maps. Finished snapshots
 * are applied at once when the session is online; otherwise they are staged and committed together
 * once both exist and the connection is up. Locally submitted settings are marked by action id so
 * that older server echoes are ignored until acknowledged. SessionViewState supplies the
 * connection, readiness, loading and display flags.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.config.YesNo;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.util.IConfigManager;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.ISortSource;
import appeng.client.me.ItemRepo;
import appeng.core.AEConfig;
import appeng.items.contents.PinsHolder;
import appeng.items.tools.powered.ToolWirelessTerminal;
import appeng.util.AEStackTypeFilter;
import appeng.util.ConfigManager;
import appeng.util.Platform;
import appeng.util.TerminalSettings;
import appeng.util.item.AEItemStackType;

import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Acts as the ISortSource for its own ItemRepo, so the repo orders and filters entries using the
 * sort, direction and display fields below.
 */
public class MiniTerminalModel implements ISortSource {

    /**
     * One scrollbar outlives every repo that rebuild() creates, so the scroll position survives a
     * rebuild.
     */
    private final GuiScrollbar scrollbar = new GuiScrollbar();
    private final AEStackTypeFilter typeFilters = new AEStackTypeFilter();

    /**
     * Grid size from viewport(), never below 1; columns also sets the repo row size.
     */
    private int columns = 5;
    private int rows = 6;
    /**
     * Visible pin counts, clamped to 0..144 by visibility(); each group of 9 pins, rounded up, is
     * one pin row in the repo.
     */
    private int visibleCraftingCount;
    private int visiblePlayerCount;

    /**
     * Declared after columns and the visible counts because createRepo reads them during field
     * initialization; placed above them it would see zero values.
     */
    private ItemRepo repo = createRepo();

    /**
     * entries maps id to stack, and entryIds maps the stack back to its id; replaceEntries and
     * applyDelta keep the two in step.
     */
    private Int2ObjectMap<IAEStack<?>> entries = new Int2ObjectOpenHashMap<>();
    private final Object2IntOpenHashMap<IAEStack<?>> entryIds = new Object2IntOpenHashMap<>();
    /**
     * A full snapshot being assembled from reset parts, and the revision it must keep across
     * parts.
     */
    private Int2ObjectMap<IAEStack<?>> pending;
    private long pendingRevision;
    /**
     * An incremental catalog change being assembled from catalog() parts against the current
     * catalogRevision.
     */
    private Int2ObjectMap<IAEStack<?>> pendingDelta;
    private long pendingDeltaRevision;
    /**
     * A separate delta assembled by trailingCatalog(), with its own revision and expected next
     * part index.
     */
    private Int2ObjectMap<IAEStack<?>> trailingDelta;
    private long trailingDeltaRevision;
    private int trailingPart;
    /**
     * Identifies the server catalog session; sessionCatalog only resumes when the epoch matches.
     */
    private long catalogEpoch;

    /**
     * The pin snapshot being assembled, its revision, and the counts that every part must repeat.
     */
    private IAEStack<?>[] pendingPins;
    private long pendingPinRevision;
    private MiniTerminalPinSettings pendingPinSettings;

    /**
     * Snapshots held back until the session is connected, so the catalog and pins go live
     * together.
     */
    private Int2ObjectMap<IAEStack<?>> stagedCatalog;
    private long stagedCatalogRevision;
    private IAEStack<?>[] stagedPins;
    private long stagedPinRevision;
    private MiniTerminalPinSettings stagedPinSettings;
    /**
     * Scroll to restore after a snapshot lands; -1 means nothing is saved.
     */
    private int savedScroll = -1;

    /**
     * Expected next part index and the total announced by part 0, for catalog and pin streams.
     */
    private int catalogPart;
    private int catalogParts;
    private int pinPart;
    private int pinParts;

    // 144 crafting pin slots followed by 144 player pin slots
    private IAEStack<?>[] pins = new IAEStack[288];
    /**
     * Pin counts from the last committed pin snapshot or from the terminal stack.
     */
    private MiniTerminalPinSettings pinSettings = MiniTerminalPinSettings.DISABLED;

    private SortOrder sort = SortOrder.NAME;
    private SortDir direction = SortDir.ASCENDING;
    private ViewItems display = ViewItems.ALL;

    /**
     * Revisions of the live catalog and pins; older or equal updates are dropped against these.
     */
    private long catalogRevision;
    private long pinRevision;
    private final SessionViewState sessionState = new SessionViewState();
    /**
     * Highest locally submitted settings action id, or 0 when none is awaiting acknowledgement.
     */
    private long pendingSettingsAction;

    public MiniTerminalModel() {
        // Makes entryId report -1 for a stack that has no entry.
        entryIds.defaultReturnValue(-1);
    }

    /**
     * Builds a repo sized to the current grid and pin rows. For example, 10 visible crafting pins
     * give ceilDiv(10, 9) = 2 crafting pin rows.
     */
    private ItemRepo createRepo() {
        ItemRepo result = new ItemRepo(scrollbar, this);
        result.setRowSize(columns);
        result.setVisiblePinRows(
                (int) appeng.util.Platform.ceilDiv(visibleCraftingCount, 9L),
                (int) appeng.util.Platform.ceilDiv(visiblePlayerCount, 9L));
        return result;
    }

    /**
     * Refreshes pin counts, network identity, type filters and sort settings from a wireless
     * terminal stack; does nothing for null or non-wireless stacks.
     */
    public void readSettings(ItemStack terminal) {
        if (terminal == null || !(terminal.func_77973_b() instanceof ToolWirelessTerminal wireless)) return;
        PinsHolder savedPins = new PinsHolder(terminal.func_77946_l());
        this.pinSettings = MiniTerminalPinSettings.read(
                terminal,
                Minecraft.func_71410_x().field_71439_g,
                savedPins.getCraftingPinsRows(Minecraft.func_71410_x().field_71439_g),
                savedPins.getPlayerPinsRows(Minecraft.func_71410_x().field_71439_g));
        // A changed encryption key clears display-online and snapshot readiness, so the old
        // network's view is not shown as live.
        this.sessionState.observeNetwork(wireless.getEncryptionKey(terminal));
        this.repo.setPowered(this.sessionState.isDisplayOnline());
        // While a local change is unacknowledged, stored filters are skipped so that the server's
        // older copy does not undo it.
        if (this.pendingSettingsAction == 0L) {
            TerminalSettings terminalSettings = new TerminalSettings();
            terminalSettings.readFromNBT(terminal.func_77978_p());
            readTypeFilters(terminalSettings.getFilters(Minecraft.func_71410_x().field_71439_g));
        }
        readSettings(wireless.getConfigManager(terminal.func_77946_l()));
    }

    /**
     * Drops any unacknowledged action so the next settings read is applied.
     */
    public void handOffSettings() {
        this.pendingSettingsAction = 0L;
    }

    /**
     * Reads sort, direction, view mode and type filters from a config tag; ignored while a local
     * change is pending.
     */
    public void readSettings(NBTTagCompound config) {
        if (this.pendingSettingsAction != 0L) {
            return;
        }
        // A throwaway manager with a no-op listener, used only to parse the three settings with
        // their defaults.
        ConfigManager settings = new ConfigManager((manager, setting, value) -> {});
        settings.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        settings.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
        settings.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        settings.readFromNBT(config);

        AEStackTypeFilter filters = new AEStackTypeFilter();
        filters.readFromNBT(config);
        readTypeFilters(filters);
        readSettings(settings);
    }

    /**
     * Forces the item type on, then refreshes the view only if the filter set actually changed.
     */
    private void readTypeFilters(AEStackTypeFilter filters) {
        // items are always shown
        filters.setEnabled(AEItemStackType.ITEM_STACK_TYPE, true);
        if (typeFilters.equals(filters)) return;
        typeFilters.copyFrom(filters);
        refreshActiveView();
    }

    public boolean isTypeVisible(IAEStackType<?> type) {
        return typeFilters.isEnabled(type);
    }

    /**
     * The item type cannot be toggled off; other types refresh the view and persist at once.
     */
    public void toggleType(IAEStackType<?> type) {
        if (type == AEItemStackType.ITEM_STACK_TYPE) return;
        typeFilters.toggle(type);
        refreshActiveView();
        MiniTerminalClient.saveSettings();
    }

    /**
     * Builds a new map of every registered type except items, each with its current enabled flag.
     */
    public Reference2BooleanMap<IAEStackType<?>> typeFilterFlags() {
        Reference2BooleanMap<IAEStackType<?>> flags = new Reference2BooleanOpenHashMap<>();
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            if (type != AEItemStackType.ITEM_STACK_TYPE) {
                flags.put(type, typeFilters.isEnabled(type));
            }
        }
        return flags;
    }

    /**
     * Applies a server config only once it acknowledges the latest pending action. With pending 7,
     * an acknowledgement of 5 is ignored, while 7 clears the pending mark and applies the config.
     */
    public void readSettings(NBTTagCompound config, long acknowledgedAction) {
        if (this.pendingSettingsAction == 0L || acknowledgedAction < this.pendingSettingsAction) {
            return;
        }
        this.pendingSettingsAction = 0L;
        readSettings(config);
    }

    /**
     * Keeping the maximum means an older acknowledgement can never release a newer change.
     */
    public void settingsSubmitted(long actionId) {
        this.pendingSettingsAction = Math.max(this.pendingSettingsAction, actionId);
    }

    public boolean hasPendingSettings() {
        return this.pendingSettingsAction != 0L;
    }

    /**
     * FLOWING is not offered here and is shown as ALL; the view refreshes only when one of the
     * three values differs.
     */
    private void readSettings(IConfigManager settings) {
        if (this.pendingSettingsAction != 0L) {
            return;
        }
        SortOrder nextSort = (SortOrder) settings.getSetting(Settings.SORT_BY);
        SortDir nextDirection = (SortDir) settings.getSetting(Settings.SORT_DIRECTION);
        ViewItems nextDisplay = (ViewItems) settings.getSetting(Settings.VIEW_MODE);
        if (nextDisplay == ViewItems.FLOWING) {
            nextDisplay = ViewItems.ALL;
        }
        if (this.sort == nextSort && this.direction == nextDirection && this.display == nextDisplay) return;
        this.sort = nextSort;
        this.direction = nextDirection;
        this.display = nextDisplay;
        refreshActiveView();
    }

    /**
     * Keeps an earlier saved scroll if one exists, resets pin revision so any pin snapshot is
     * accepted, and discards partial or staged data; catalogRevision is left for sessionCatalog to
     * decide.
     */
    public void beginSession() {
        if (savedScroll < 0) {
            savedScroll = scrollbar.getCurrentScroll();
        }
        sessionState.begin();
        pinRevision = 0;
        pending = null;
        pendingDelta = null;
        pendingPins = null;
        stagedCatalog = null;
        stagedPins = null;
        catalogPart = 0;
        pinPart = 0;
    }

    /**
     * Processes one catalog part as either a full snapshot or a delta. Returns false when the
     * stream breaks part order or revision rules, true when the part is used or harmlessly
     * ignored.
     */
    public boolean catalog(NBTTagCompound data, List<MiniTerminalUpdatePacket.Entry> changes) {
        long revision = data.func_74763_f("revision");
        // Older revisions are stale, and a non-snapshot at the current revision is already
        // applied.
        if (revision < catalogRevision) return true;
        if (!data.func_74767_n("snapshot") && revision == catalogRevision) return true;

        int part = data.func_74762_e("part");
        int parts = data.func_74762_e("parts");
        // Part 0 restarts the counters, so a new stream can begin after a broken one.
        if (part == 0) {
            catalogPart = 0;
            catalogParts = parts;
        }
        // Parts must arrive in order with a stable total, and only the final part may carry the
        // last flag. With 3 parts, receiving part 2 while part 1 is expected fails and clears all
        // partial data.
        if (parts <= 0 || part != catalogPart || parts != catalogParts
                || part >= parts || data.func_74767_n("last") != (part == parts - 1)) {
            pending = null;
            pendingDelta = null;
            return false;
        }
        catalogPart++;
        // A reset part starts a fresh snapshot and saves the scroll so it can be restored after
        // the swap.
        if (data.func_74767_n("reset")) {
            if (savedScroll < 0) {
                savedScroll = scrollbar.getCurrentScroll();
            }
            pending = new Int2ObjectOpenHashMap<>();
            pendingDelta = null;
            pendingRevision = revision;
        }
        if (pending != null) {
            if (revision != pendingRevision) {
                pending = null;
                return false;
            }
            readEntries(changes, pending);
            if (data.func_74767_n("last")) {
                Int2ObjectMap<IAEStack<?>> complete = pending;
                pending = null;
                // Before the session is online, the completed snapshot is staged and committed
                // only alongside the pins.
                if (!sessionState.isOnline()) {
                    stagedCatalog = complete;
                    stagedCatalogRevision = revision;
                    commitSessionSnapshots();
                } else {
                    replaceEntries(complete);
                    catalogRevision = revision;
                    rebuild();
                    restoreScroll();
                }
            }
            return true;
        }
        // Delta path: only newer revisions, only while online, and only when built on the live
        // catalogRevision.
        if (revision <= catalogRevision) return true;
        if (!sessionState.isOnline()) return false;
        if (data.func_74767_n("snapshot") || data.func_74763_f("baseRevision") != catalogRevision) return false;
        if (pendingDelta == null) {
            pendingDelta = new Int2ObjectOpenHashMap<>();
            pendingDeltaRevision = revision;
        }
        if (pendingDeltaRevision != revision) {
            pendingDelta = null;
            return false;
        }
        // Zero-size entries stay in the delta so that applyDelta can remove them.
        for (MiniTerminalUpdatePacket.Entry change : changes) {
            pendingDelta.put(change.key(), change.stack());
        }
        if (!data.func_74767_n("last")) return true;
        Int2ObjectMap<IAEStack<?>> delta = pendingDelta;
        pendingDelta = null;
        applyDelta(delta, revision);
        return true;
    }

    /**
     * Assembles a delta stream like catalog() but silently drops anything out of order. Only part
     * 0 can start a stream, and it needs a nonzero live revision that it builds on and exceeds.
     */
    public void trailingCatalog(NBTTagCompound data, List<MiniTerminalUpdatePacket.Entry> changes) {
        long revision = data.func_74763_f("revision");
        int part = data.func_74762_e("part");
        if (part == 0) {
            trailingDelta = null;
            if (data.func_74767_n("snapshot") || catalogRevision <= 0L
                    || data.func_74763_f("baseRevision") != catalogRevision
                    || revision <= catalogRevision) {
                return;
            }
            trailingDelta = new Int2ObjectOpenHashMap<>();
            trailingDeltaRevision = revision;
            trailingPart = 0;
        }
        if (trailingDelta == null || revision != trailingDeltaRevision || part != trailingPart) {
            trailingDelta = null;
            return;
        }
        trailingPart++;
        for (MiniTerminalUpdatePacket.Entry change : changes) {
            trailingDelta.put(change.key(), change.stack());
        }
        if (!data.func_74767_n("last")) return;
        Int2ObjectMap<IAEStack<?>> delta = trailingDelta;
        trailingDelta = null;
        applyDelta(delta, revision);
    }

    /**
     * Applies changes to both maps and the repo, then moves catalogRevision forward.
     */
    private void applyDelta(Int2ObjectMap<IAEStack<?>> delta, long revision) {
        for (var change : Int2ObjectMaps.fastIterable(delta)) {
            IAEStack<?> stack = change.getValue();
            int key = change.getIntKey();
            // Every change is posted, including zero-size ones, so the repo can update or drop the
            // stack.
            repo.postUpdate(stack);
            // An entry stays only while it has a nonzero amount or is craftable; otherwise its id
            // is removed.
            boolean visible = stack.getStackSize() != 0 || stack.isCraftable();
            IAEStack<?> previous = visible ? entries.put(key, stack) : entries.remove(key);
            // The old stack's reverse mapping is removed before the new one is added, so an equal
            // stack ends up mapped to the same key.
            if (previous != null) {
                entryIds.removeInt(previous);
            }
            if (visible) {
                entryIds.put(stack, key);
            }
        }
        catalogRevision = revision;
        repo.updateViewIfChanged();
        updateScroll();
    }

    /**
     * On a resume with matching epoch and a nonzero revision equal to the live one, stages the
     * current entries as the catalog and returns true. Otherwise it adopts the epoch, zeroes the
     * revision and returns false only when a resume was asked for.
     */
    public boolean sessionCatalog(long epoch, boolean resumed, long revision) {
        trailingDelta = null;
        if (resumed && epoch == catalogEpoch && revision > 0L && revision == catalogRevision) {
            stagedCatalog = entries;
            stagedCatalogRevision = revision;
            return true;
        }
        catalogEpoch = epoch;
        catalogRevision = 0L;
        return !resumed;
    }

    public long catalogEpoch() {
        return catalogEpoch;
    }

    /**
     * Null stacks, and zero-size stacks that are not craftable, remove their key; everything else
     * is stored.
     */
    private static void readEntries(
            List<MiniTerminalUpdatePacket.Entry> entries,
            Int2ObjectMap<IAEStack<?>> destination) {
        for (MiniTerminalUpdatePacket.Entry entry : entries) {
            IAEStack<?> stack = entry.stack();
            if (stack == null || stack.getStackSize() == 0L && !stack.isCraftable()) {
                destination.remove(entry.key());
            } else {
                destination.put(entry.key(), stack);
            }
        }
    }

    /**
     * Assembles pin parts like catalog(), with stricter checks: the reset flag must be set exactly
     * on part 0, and every part must repeat valid counts equal to those of part 0.
     */
    public boolean pins(NBTTagCompound data, List<MiniTerminalUpdatePacket.Entry> slots) {
        if (data.func_74763_f("revision") < pinRevision) {
            return true;
        }
        long revision = data.func_74763_f("revision");
        int craftingCount = data.func_74762_e("craftingCount");
        int playerCount = data.func_74762_e("playerCount");
        if (!MiniTerminalPinSettings.validCounts(craftingCount, playerCount)) {
            pendingPins = null;
            return false;
        }
        MiniTerminalPinSettings settings = new MiniTerminalPinSettings(craftingCount, playerCount);
        int part = data.func_74762_e("part");
        int parts = data.func_74762_e("parts");
        if (part == 0) {
            pinPart = 0;
            pinParts = parts;
        }
        if (parts <= 0 || part != pinPart || parts != pinParts
                || part >= parts || data.func_74767_n("reset") != (part == 0)
                || data.func_74767_n("last") != (part == parts - 1)) {
            pendingPins = null;
            return false;
        }
        pinPart++;
        if (data.func_74767_n("reset")) {
            pendingPins = new IAEStack<?>[pins.length];
            pendingPinRevision = revision;
            pendingPinSettings = settings;
        }
        if (pendingPins == null || revision != pendingPinRevision
                || !settings.equals(pendingPinSettings)) {
            pendingPins = null;
            return false;
        }
        // Slot keys outside the 288-slot array are ignored.
        for (MiniTerminalUpdatePacket.Entry slot : slots) {
            if (slot.key() >= 0 && slot.key() < pins.length) {
                pendingPins[slot.key()] = slot.stack();
            }
        }
        if (!data.func_74767_n("last")) return true;
        // Until the session is online, the pins wait for the catalog so both go live together.
        if (!sessionState.isOnline()) {
            stagedPins = pendingPins;
            stagedPinRevision = revision;
            stagedPinSettings = pendingPinSettings;
            pendingPins = null;
            commitSessionSnapshots();
            return true;
        }
        pinRevision = revision;
        pins = pendingPins;
        pinSettings = pendingPinSettings;
        pendingPins = null;
        projectPins();
        updateScroll();
        return true;
    }

    /**
     * Commits staged data only when both snapshots exist and the connection is up; otherwise it
     * waits for the missing piece.
     */
    private void commitSessionSnapshots() {
        if (stagedCatalog == null || stagedPins == null || !sessionState.isConnected()) return;
        // a resumed session keeps the current entries as its staged catalog
        boolean resumed = stagedCatalog == entries;
        // A resumed session already has its entries and repo, so it only needs power, pins and
        // scroll; a fresh catalog rebuilds the repo.
        if (!resumed) {
            replaceEntries(stagedCatalog);
        }
        catalogRevision = stagedCatalogRevision;
        pins = stagedPins;
        pinRevision = stagedPinRevision;
        pinSettings = stagedPinSettings;
        stagedCatalog = null;
        stagedPins = null;
        sessionState.snapshotsCommitted();
        if (resumed) {
            repo.setPowered(sessionState.isDisplayOnline());
            projectPins();
            updateScroll();
        } else {
            rebuild();
        }
        restoreScroll();
    }

    /**
     * Restores the saved scroll once and clears it, so it is not applied again later.
     */
    private void restoreScroll() {
        if (savedScroll >= 0) {
            scrollbar.setCurrentScroll(savedScroll);
        }
        savedScroll = -1;
    }

    /**
     * Always overwrites the saved scroll with the current one, and drops every partial or staged
     * snapshot.
     */
    public void closeSession() {
        savedScroll = scrollbar.getCurrentScroll();
        sessionState.close();
        stagedCatalog = null;
        stagedPins = null;
        pending = null;
        pendingDelta = null;
        pendingPins = null;
        trailingDelta = null;
    }

    /**
     * Sends the repo only the pins inside the visible counts.
     */
    private void projectPins() {
        repo.setAEPins(visiblePins(pins, visibleCraftingCount, visiblePlayerCount));
    }

    /**
     * Returns a same-length array with copies of the first craftingCount crafting pins and the
     * first playerCount player pins. With counts 20 and 200, indices 0..19 and 144..287 are filled
     * and the rest stay null.
     */
    static IAEStack<?>[] visiblePins(
            IAEStack<?>[] snapshot,
            int craftingCount,
            int playerCount) {
        IAEStack<?>[] visible = new IAEStack<?>[snapshot.length];
        copyPins(snapshot, visible, 0,
                Math.min(144, Math.max(0, craftingCount)));
        copyPins(snapshot, visible, 144,
                Math.min(144, Math.max(0, playerCount)));
        return visible;
    }

    private static void copyPins(
            IAEStack<?>[] source,
            IAEStack<?>[] target,
            int start,
            int count) {
        // The end is bounded by the source length, so a shorter source array cannot overrun.
        int end = Math.min(source.length, start + count);
        for (int index = start; index < end; index++) {
            if (source[index] != null) {
                target[index] = source[index].copy();
            }
        }
    }

    public MiniTerminalPinSettings pinSettings() {
        return pinSettings;
    }

    /**
     * Clamps both counts to 0..144 and, only when they change, resizes the pin rows and reprojects
     * the pins.
     */
    public void visibility(int craftingCount, int playerCount) {
        int nextCrafting = Math.min(144, Math.max(0, craftingCount));
        int nextPlayer = Math.min(144, Math.max(0, playerCount));
        if (visibleCraftingCount == nextCrafting && visiblePlayerCount == nextPlayer) return;
        visibleCraftingCount = nextCrafting;
        visiblePlayerCount = nextPlayer;
        repo.setVisiblePinRows(
                (int) appeng.util.Platform.ceilDiv(visibleCraftingCount, 9L),
                (int) appeng.util.Platform.ceilDiv(visiblePlayerCount, 9L));
        projectPins();
        refreshActiveView();
    }

    /**
     * Replaces the repo and replays every entry while keeping the search text, power state and
     * scroll. The scroll is reapplied after updateScroll resets the range.
     */
    private void rebuild() {
        String search = repo.getSearchString();
        int previousScroll = scrollbar.getCurrentScroll();
        repo = createRepo();
        repo.setSearchString(search);
        repo.setPowered(sessionState.isDisplayOnline());
        for (IAEStack<?> stack : entries.values()) {
            repo.postUpdate(stack);
        }
        projectPins();
        updateScroll();
        scrollbar.setCurrentScroll(previousScroll);
    }

    /**
     * Pauses the repo while shift is held, if the AE config asks for that, and refreshes the
     * scroll range when the view changed.
     */
    public void update() {
        boolean pause = AEConfig.instance.settings.getSetting(Settings.PAUSE_WHEN_HOLDING_SHIFT) == YesNo.YES;
        repo.setPaused(pause && GuiScreen.func_146272_n());
        if (repo.updateViewIfChanged()) updateScroll();
    }

    /**
     * Keeps the first visible item in place across a column change. Scroll 4 with 5 columns starts
     * at item 20; with 4 columns the scroll becomes 20 / 4 = 5. A saved scroll is rescaled the
     * same way.
     */
    public void viewport(int columns, int rows) {
        int nextColumns = Math.max(1, columns);
        int nextRows = Math.max(1, rows);
        if (this.columns == nextColumns && this.rows == nextRows) return;
        long firstVisible = (long) scrollbar.getCurrentScroll() * this.columns;
        if (savedScroll >= 0) {
            savedScroll = (int) Math.min(Integer.MAX_VALUE, (long) savedScroll * this.columns / nextColumns);
        }
        this.columns = nextColumns;
        this.rows = nextRows;
        repo.setRowSize(nextColumns);
        updateScroll();
        scrollbar.setCurrentScroll((int) Math.min(Integer.MAX_VALUE, firstVisible / nextColumns));
    }

    /**
     * Rows of content minus visible rows, never negative. 40 stacks in 5 columns and 6 rows give 8
     * - 6 = 2; 23 stacks give 0.
     */
    public int maximumScroll() {
        return (int) Math.max(0L, appeng.util.Platform.ceilDiv(repo.size(), columns) - rows);
    }

    private void updateScroll() {
        scrollbar.setRange(0, maximumScroll(), 1);
    }

    /**
     * Going online tries to commit staged snapshots; going offline discards them, because they
     * must be sent again.
     */
    public void status(boolean online, String network) {
        sessionState.status(online, network);
        repo.setPowered(sessionState.isDisplayOnline());
        if (online) {
            commitSessionSnapshots();
        } else {
            stagedCatalog = null;
            stagedPins = null;
        }
    }

    public boolean isOnline() {
        return sessionState.isOnline();
    }

    public boolean isDisplayOnline() {
        return sessionState.isDisplayOnline();
    }

    public boolean isLoading() {
        return sessionState.isLoading();
    }

    /**
     * Restarts loading, blanks the display and unpowers the repo until new snapshots arrive.
     */
    public void retryAfterTimeout() {
        sessionState.retryAfterTimeout();
        repo.setPowered(false);
    }

    public ItemRepo repo() {
        return repo;
    }

    public GuiScrollbar scrollbar() {
        return scrollbar;
    }

    public String search() {
        return repo.getSearchString();
    }

    public void search(String text) {
        if (repo.getSearchString().equals(text)) return;
        repo.setSearchString(text);
        refreshActiveView();
    }

    /**
     * Returns -1 unless online with a known stack, so ids are never taken from an unconfirmed
     * catalog.
     */
    public int entryId(IAEStack<?> target) {
        return isOnline() && target != null ? entryIds.getInt(target) : -1;
    }

    /**
     * Adopts the given map as entries and rebuilds the reverse map; if equal stacks appear twice,
     * the id seen last wins.
     */
    private void replaceEntries(Int2ObjectMap<IAEStack<?>> next) {
        entries = next;
        entryIds.clear();
        for (var entry : Int2ObjectMaps.fastIterable(next)) {
            entryIds.put(entry.getValue(), entry.getIntKey());
        }
    }

    public long catalogRevision() {
        return catalogRevision;
    }

    public long pinRevision() {
        return pinRevision;
    }

    /**
     * Shift cycles the view mode (skipping FLOWING), button 1 cycles the sort direction, and any
     * other button cycles the sort order; each change is then saved.
     */
    public void settings(int button, boolean shift) {
        if (shift) {
            var views = EnumSet.copyOf(Settings.VIEW_MODE.getPossibleValues());
            views.remove(ViewItems.FLOWING);
            display = (ViewItems) appeng.util.Platform.rotateEnum(display, false, views);
        } else if (button == 1) {
            direction = (SortDir) appeng.util.Platform.rotateEnum(direction, false,
                    Settings.SORT_DIRECTION.getPossibleValues());
        } else {
            sort = (SortOrder) appeng.util.Platform.rotateEnum(sort, false, Settings.SORT_BY.getPossibleValues());
        }
        refreshActiveView();
        MiniTerminalClient.saveSettings();
    }

    private void refreshActiveView() {
        // briefly unpause so the view is rebuilt even while paused
        if (repo.isPaused()) {
            // The finally block restores the paused state even if the rebuild throws.
            try {
                repo.setPaused(false);
            } finally {
                repo.setPaused(true);
            }
        } else {
            repo.updateView();
        }
        updateScroll();
    }

    @Override
    public Enum<?> getSortBy() {
        return sort;
    }

    @Override
    public Enum<?> getSortDir() {
        return direction;
    }

    @Override
    public Enum<?> getSortDisplay() {
        return display;
    }

    public Reference2BooleanMap<IAEStackType<?>> getTypeFilter() {
        return typeFilters.getFiltersMap();
    }

    /**
     * Connection flags for the view. isOnline needs both a connection and committed snapshots,
     * while displayOnline only drops on an offline status, a network change or a timeout.
     */
    public static class SessionViewState {

        private boolean connected;
        private boolean snapshotsReady;
        private boolean displayOnline;
        private boolean loading = true;
        private boolean unavailable;
        private String network;

        /**
         * Starts loading unless the last status reported the network unavailable; displayOnline is
         * kept, so the old view stays visible while reconnecting.
         */
        void begin() {
            connected = false;
            snapshotsReady = false;
            loading = !unavailable;
        }

        void close() {
            connected = false;
            snapshotsReady = false;
            loading = false;
        }

        /**
         * The first observed network never clears anything; only a change from a known network
         * does.
         */
        void observeNetwork(String nextNetwork) {
            if (network != null && !network.equals(nextNetwork)) {
                displayOnline = false;
                snapshotsReady = false;
            }
            network = nextNetwork;
        }

        /**
         * Records the connection; loading holds only while connected and waiting for snapshots.
         */
        void status(boolean online, String nextNetwork) {
            observeNetwork(nextNetwork);
            connected = online;
            unavailable = !online;
            if (!online) {
                snapshotsReady = false;
                displayOnline = false;
            }
            loading = online && !snapshotsReady;
        }

        /**
         * Ignored if the connection dropped before the commit.
         */
        void snapshotsCommitted() {
            if (!connected) return;
            snapshotsReady = true;
            displayOnline = true;
            loading = false;
        }

        void retryAfterTimeout() {
            begin();
            displayOnline = false;
        }

        boolean isConnected() {
            return connected;
        }

        boolean isOnline() {
            return connected && snapshotsReady;
        }

        boolean isDisplayOnline() {
            return displayOnline;
        }

        boolean isLoading() {
            return loading;
        }
    }
}
