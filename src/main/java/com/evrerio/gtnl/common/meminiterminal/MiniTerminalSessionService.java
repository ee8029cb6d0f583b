/*
 * Runs the server side of a small ME terminal panel that is shown beside another open container.
 * Each player has at most one live session, keyed by UUID. A session ties one terminal stack in
 * the player's inventory to its wireless grid, its item and per-type monitors, its pins and a
 * catalog of network contents. Client requests enter through handle, which charges a per-player
 * rate budget and then routes them to begin, settings, togglePickup or the session's own handlers
 * after revalidating it. A per-player tick event flushes outbound data, starts deferred opens,
 * revalidates, drains energy and pushes catalog changes. Ending a session can park its catalog so
 * that a quick reopen resumes it instead of sending a full snapshot.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.SecurityPermissions;
import appeng.api.config.Settings;
import appeng.api.features.ILocatable;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.util.IConfigManager;
import appeng.container.AEBaseContainer;
import appeng.container.PrimaryGui;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.interfaces.IContainerSubGui;
import appeng.core.AEConfig;
import appeng.core.sync.GuiBridge;
import appeng.helpers.IPinsHandler;
import appeng.helpers.MonitorableAction;
import appeng.helpers.WirelessTerminalGuiObject;
import appeng.util.AEStackTypeFilter;
import appeng.util.Platform;
import appeng.util.TerminalSettings;
import appeng.util.item.AEItemStackType;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnllib.utils.CreativeCursor;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;
import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;
import com.evrerio.gtnl.compat.bogosorter.BogoSorterSlots;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/**
 * All members are static, and the event bus annotation lets tick, logout and onPickup receive
 * Forge and FML events without an instance.
 */
@EventBusSubscriber
public class MiniTerminalSessionService {

    /**
     * Each player may have at most 64 requests accepted within one 20-tick window of
     * RequestBudget.accept. Later ones in that window are dropped, except that an over-budget
     * BEGIN is answered with STALE.
     */
    private static final int MAX_REQUESTS_PER_SECOND = 64;
    /**
     * This is the minimum tick gap between accepted BEGIN opens. A BEGIN that comes sooner is kept
     * as pendingBegin and started by tick once the gap has passed. Example: after an open at tick
     * 100, a BEGIN at tick 105 waits and starts at tick 110.
     */
    private static final int MIN_FULL_OPEN_TICKS = 10;
    /**
     * A parked catalog stays resumable until more than 1200 ticks have passed since it was parked.
     * Example: parked at tick 1000, it is still valid at 2200 and expired at 2201.
     */
    private static final int PARK_TICKS = 1200;

    /**
     * Validation results, sent to the client as the "status" string of a STATUS message. Any value
     * other than ONLINE makes begin refuse the session, and makes handle and tick end it.
     */
    public enum MiniTerminalStatus {
        ONLINE,
        UNBOUND,
        OFFLINE,
        NO_POWER,
        OUT_OF_RANGE,
        NO_PERMISSION,
        MISSING,
        ON_CURSOR,
        INVALID_CONTAINER,
        AMBIGUOUS,
        STALE
    }

    /**
     * Holds the live session for each player UUID. Only begin adds an entry, and only for an
     * ONLINE session. end removes the entry before the session is closed.
     */
    private static final Map<UUID, Session> SESSIONS = new Object2ObjectOpenHashMap<>();
    /**
     * Holds the terminal id each player last opened successfully. begin falls back to it when the
     * request gives neither a terminal id nor a usable slot.
     */
    private static final Map<UUID, UUID> SELECTED = new Object2ObjectOpenHashMap<>();
    /**
     * Rate budgets are created lazily on a player's first request and removed on logout.
     */
    private static final Map<UUID, RequestBudget> BUDGETS = new Object2ObjectOpenHashMap<>();
    // Catalogs of ended sessions, kept for a while so a reopened panel can resume them.
    private static final Map<UUID, ParkedCatalog> PARKED = new Object2ObjectOpenHashMap<>();
    /**
     * Shared session id counter. Status replies that never create a session also take a fresh
     * value, so every STATUS message carries its own id.
     */
    private static long nextSession;

    /**
     * This public form parks the catalog for later resumption. logout and failUpdate use the
     * private overload with park false, so their catalog is closed instead.
     */
    public static void end(EntityPlayerMP player) {
        end(player, true);
    }

    /** Closes every session and parked catalog and forgets every player; run when a server starts and stops. */
    public static void clear() {
        SESSIONS.values().forEach(Session::close);
        SESSIONS.clear();
        PARKED.values().forEach(parked -> parked.catalog().close());
        PARKED.clear();
        SELECTED.clear();
        BUDGETS.clear();
        MiniTerminalOutbound.clear();
        MiniTerminalTransferService.clear();
    }

    /**
     * The session is removed from SESSIONS before it is closed, so any later SESSIONS.get
     * comparison sees it as ended. The catalog is detached first so that close does not close it.
     * If suspend fails, detachCatalog returns null and close disposes of the catalog with the
     * session.
     */
    private static void end(EntityPlayerMP player, boolean park) {
        Session session = SESSIONS.remove(player.func_110124_au());
        if (session == null) return;
        MiniTerminalCatalog catalog = park ? session.detachCatalog() : null;
        session.close();
        if (catalog == null) return;
        // Only one catalog is parked per player. Parking a new one closes the one it replaces. The
        // player tick stored with it is the starting point for expiry.
        ParkedCatalog previous = PARKED.put(
            player.func_110124_au(),
            new ParkedCatalog(
                session.terminalId,
                session.binding,
                catalog,
                player.field_70173_aa));
        if (previous != null) {
            previous.catalog()
                .close();
        }
    }

    /**
     * Removes the player's parked catalog, if any, and closes it so it cannot be resumed.
     */
    private static void discardParked(UUID player) {
        ParkedCatalog parked = PARKED.remove(player);
        if (parked != null) {
            parked.catalog()
                .close();
        }
    }

    /**
     * The parked entry is removed in every case, so it can be resumed at most once. It is reused
     * only when all of these hold: it has not expired; the epoch matches; the client's revision is
     * between 1 and the catalog's revision; the terminal id and binding are unchanged; and resume
     * succeeds against the new session's monitors. Otherwise it is closed, and null makes begin
     * build a new catalog. Example: with the catalog at revision 7, a client revision of 5 resumes
     * it, while 0 or 9 discards it.
     */
    private static MiniTerminalCatalog resumeCatalog(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session) {
        ParkedCatalog parked = PARKED.remove(player.func_110124_au());
        if (parked == null) return null;
        MiniTerminalCatalog catalog = parked.catalog();
        if (parked.expired(player.field_70173_aa) || request.catalogEpoch != catalog.epoch
            || request.catalogRevision <= 0
            || request.catalogRevision > catalog.revision
            || !parked.terminalId()
                .equals(session.terminalId)
            || !Objects.equals(parked.binding(), session.binding)
            || !catalog.resume(session.monitors)) {
            catalog.close();
            return null;
        }
        return catalog;
    }

    /**
     * This is the single entry point for client requests. END ends the session only when the id
     * matches, so a late END for an older session leaves a newer one running.
     */
    public static void handle(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        Session session = SESSIONS.get(player.func_110124_au());
        if (request.kind == MiniTerminalRequestPacket.Kind.END) {
            if (session != null && session.id == request.sessionId) {
                end(player);
            }
            return;
        }

        // Opening and settings requests only count for the container the client had open.
        if ((request.kind == MiniTerminalRequestPacket.Kind.BEGIN || request.kind == MiniTerminalRequestPacket.Kind.FULL
            || request.kind == MiniTerminalRequestPacket.Kind.SETTINGS
            || request.kind == MiniTerminalRequestPacket.Kind.PICKUP_TOGGLE)
            && (player.field_71070_bA == null || player.field_71070_bA.field_75152_c != request.windowId)) {
            // A BEGIN for a different or absent window still gets an INVALID_CONTAINER reply, but
            // only while within budget. Mismatched FULL, SETTINGS and PICKUP_TOGGLE requests are
            // dropped silently.
            if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN
                && BUDGETS.computeIfAbsent(player.func_110124_au(), ignored -> new RequestBudget())
                    .accept(player.field_70173_aa)) {
                sendStatus(
                    player,
                    ++nextSession,
                    request.requestId,
                    request.slot,
                    request.terminalId,
                    null,
                    MiniTerminalStatus.INVALID_CONTAINER);
            }
            return;
        }

        // The budget is charged before dispatch, so every kind below counts toward the
        // 64-per-window limit, including rejected ones.
        RequestBudget budget = BUDGETS.computeIfAbsent(player.func_110124_au(), ignored -> new RequestBudget());
        boolean accepted = budget.accept(player.field_70173_aa);
        if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN) {
            // An over-budget BEGIN clears any deferred open, ends the current session (parking its
            // catalog) and replies STALE under a fresh id.
            if (!accepted) {
                budget.cancelPendingBegin();
                end(player);
                sendStatus(
                    player,
                    ++nextSession,
                    request.requestId,
                    request.slot,
                    request.terminalId,
                    null,
                    MiniTerminalStatus.STALE);
                return;
            }
            // requestBegin overwrites pendingBegin, so if the cooldown is still running only the
            // newest BEGIN waits for tick to start it.
            if (!budget.requestBegin(player.field_70173_aa, request)) return;
        } else if (!accepted) {
            return;
        }
        // FULL skips the cooldown because it never calls requestBegin. Both kinds clear any
        // deferred BEGIN so that an older queued open does not follow this one.
        if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN
            || request.kind == MiniTerminalRequestPacket.Kind.FULL) {
            budget.cancelPendingBegin();
            begin(player, request);
            return;
        }
        // Settings and pickup toggles check session id, slot and action id in requestedTerminal,
        // so they are handled before the general session check below.
        if (request.kind == MiniTerminalRequestPacket.Kind.SETTINGS) {
            settings(player, request, session);
            return;
        }
        if (request.kind == MiniTerminalRequestPacket.Kind.PICKUP_TOGGLE) {
            togglePickup(player, request, session);
            return;
        }

        // Requests for an absent or replaced session are ignored. The one exception is a creative
        // action, which still has its cursor set from the request and returned to the client.
        if (session == null || session.id != request.sessionId) {
            synchronizeCreativeCursor(player, request);
            return;
        }

        // Each action revalidates before it runs. The result and its tick are cached for tick,
        // which reuses it for 5 ticks, and for operationValid.
        MiniTerminalStatus status = session.validate();
        session.validated = status;
        session.validationTick = player.field_70173_aa;
        // On failure the client gets the status and the session ends, with its catalog parked.
        if (status != MiniTerminalStatus.ONLINE) {
            synchronizeCreativeCursor(player, request);
            session.status(status);
            end(player);
            return;
        }
        if (request.kind == MiniTerminalRequestPacket.Kind.RESYNC) {
            session.resync();
            return;
        }
        if (request.kind == MiniTerminalRequestPacket.Kind.ACTION) session.action(request);
        else if (request.kind == MiniTerminalRequestPacket.Kind.CREATIVE_ACTION) session.creativeAction(request);
        else if (request.kind == MiniTerminalRequestPacket.Kind.PIN_SETTINGS) session.updatePinSettings(request);
        else if (request.kind == MiniTerminalRequestPacket.Kind.PIN_DROP) session.pinDrop(request);
        else if (request.kind == MiniTerminalRequestPacket.Kind.INVENTORY_DEPOSIT) session.inventoryDeposit(request);
        else if (request.kind == MiniTerminalRequestPacket.Kind.INVENTORY_EXTRACT) session.inventoryExtract(request);
    }

    // Crafting pins start at index 0, player pins at index 144.
    static boolean isEnabledPin(int index, MiniTerminalPinSettings settings) {
        // An index is enabled when it lies in the first craftingCount slots of the crafting range
        // or the first playerCount slots of the player range. Example: with 9 crafting and 18
        // player pins, indices 0–8 and 144–161 pass, while 9 and 162 fail.
        return index >= 0 && index < settings.craftingCount()
            || index >= 144 && index < 144 + settings.playerCount();
    }

    /**
     * The client's catalog revision must be positive and not ahead of the server. Pin-targeted
     * requests (nativePin ≥ 0) must also carry the exact pin revision. Example: with catalog
     * revision 12 and pin revision 3, a request for 12 with pin revision 3 passes; 13, or pin
     * revision 2, fails and the caller resyncs.
     */
    static boolean isTargetRevisionValid(MiniTerminalRequestPacket request, long catalogRevision, long pinRevision) {
        return request.catalogRevision > 0 && request.catalogRevision <= catalogRevision
            && (request.nativePin < 0 || request.pinRevision == pinRevision);
    }

    /**
     * The panel is allowed only beside a container that is neither an AE container nor a pin
     * handler, and that still reports itself usable by this player through func_75145_c.
     */
    private static boolean allowedContainer(EntityPlayerMP player) {
        return !player.field_70128_L && player.field_71070_bA != null && !(player.field_71070_bA instanceof AEBaseContainer)
            && !(player.field_71070_bA instanceof IPinsHandler)
            && player.field_71070_bA.func_75145_c(player);
    }

    private static void synchronizeCreativeCursor(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        // Runs only for a creative player whose open container is player.field_71069_bz. The
        // cursor is set from the request's creativeCursor and sent back through CreativeCursor.
        if (request.kind == MiniTerminalRequestPacket.Kind.CREATIVE_ACTION && player.field_71134_c.isCreative()
            && player.field_71070_bA == player.field_71069_bz) {
            player.field_71071_by.func_70437_b(ItemStack.func_77944_b(request.creativeCursor));
            CreativeCursor.returnToClient(player);
        }
    }

    public static boolean isSessionStack(EntityPlayerMP player, ItemStack stack) {
        // Compares by reference, so an equal but distinct stack is not a session stack.
        return activeHost(player, stack) != null;
    }

    static WirelessTerminalGuiObject activeHost(EntityPlayerMP player, ItemStack stack) {
        Session session = SESSIONS.get(player.func_110124_au());
        // Returns the host only when both the player object and the stack object are the ones
        // captured when the session began. A replaced or copied stack gives null.
        return session != null && session.player == player && session.stack == stack ? session.host : null;
    }

    static IGridNode resolveBindingNode(String binding) {
        // The binding is the terminal's encryption key. It is parsed as a decimal long and looked
        // up in AE's locatable registry. Null or empty keys, non-numeric keys, unknown ids and
        // locatables that are not grid hosts all give null. Example: "42" looks up locatable 42,
        // while "abc" is caught as NumberFormatException and gives null.
        if (binding == null || binding.isEmpty()) return null;
        try {
            ILocatable locatable = AEApi.instance()
                .registries()
                .locatable()
                .getLocatableBy(Long.parseLong(binding));
            return locatable instanceof IGridHost host ? host.getGridNode(ForgeDirection.UNKNOWN) : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    static MiniTerminalStatus networkStatus(EntityPlayer player, IGrid grid, WirelessTerminalGuiObject host,
        SecurityPermissions permission) {
        // Checks run in this order, and the first failure decides the status: grid present and
        // powered, host in range, host's actionable node on the same grid, at least 1 AE
        // extractable (simulated only, so nothing is drained), then the permission. A grid without
        // a security cache gives NO_PERMISSION.
        if (grid == null) return MiniTerminalStatus.OFFLINE;
        IEnergyGrid energy = grid.getCache(IEnergyGrid.class);
        if (energy == null || !energy.isNetworkPowered()) return MiniTerminalStatus.OFFLINE;
        if (!host.rangeCheck()) return MiniTerminalStatus.OUT_OF_RANGE;
        IGridNode actionable = host.getActionableNode();
        if (actionable == null || actionable.getGrid() != grid) return MiniTerminalStatus.OUT_OF_RANGE;
        if (host.extractAEPower(1, Actionable.SIMULATE, PowerMultiplier.CONFIG) < 1) return MiniTerminalStatus.NO_POWER;
        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return security != null && security.hasPermission(player, permission) ? MiniTerminalStatus.ONLINE
            : MiniTerminalStatus.NO_PERMISSION;
    }

    /**
     * Turning pickup-to-ME on for one terminal turns it off on every other stack returned by
     * getTerminalSlots. Among those, at most one then collects pickups. Turning it off touches
     * only this stack.
     */
    private static void togglePickup(EntityPlayerMP player, MiniTerminalRequestPacket request, Session session) {
        ItemStack stack = requestedTerminal(player, request, session);
        if (stack == null) return;
        boolean enabled = !ItemMEMiniPortableTerminal.isPickupToMEEnabled(stack);
        if (enabled) {
            IntList terminals = ItemMEMiniPortableTerminal.getTerminalSlots(player);
            for (int index = 0; index < terminals.size(); ++index) {
                ItemStack other = ItemMEMiniPortableTerminal.getTerminalStack(player, terminals.getInt(index));
                if (other != stack && ItemMEMiniPortableTerminal.isPickupToMEEnabled(other)) {
                    ItemMEMiniPortableTerminal.setPickupToMEEnabled(other, false);
                }
            }
        }
        ItemMEMiniPortableTerminal.setPickupToMEEnabled(stack, enabled);
        MiniTerminalTransferService.synchronize(player);
    }

    /**
     * Writes sort order, direction and view mode into the terminal's config manager. The item type
     * filter is forced on in both branches. The reply echoes the action id with the resulting
     * config, and transfers are resynced afterwards.
     */
    private static void settings(EntityPlayerMP player, MiniTerminalRequestPacket request, Session session) {
        ItemStack stack = requestedTerminal(player, request, session);
        if (stack == null) return;

        IConfigManager config = ((IWirelessTermHandler) stack.func_77973_b()).getConfigManager(stack);
        config.putSetting(Settings.SORT_BY, request.sortOrder);
        config.putSetting(Settings.SORT_DIRECTION, request.sortDirection);
        config.putSetting(Settings.VIEW_MODE, request.viewMode);
        // For the live session's own stack, filters go through the adapter, and the request's map
        // is copied first so that forcing items on does not alter it. For any other terminal, the
        // filters are merged into the stack's TerminalSettings NBT.
        if (session != null && session.stack == stack) {
            Reference2BooleanMap<IAEStackType<?>> filters = new Reference2BooleanOpenHashMap<>(request.typeFilters);
            filters.put(AEItemStackType.ITEM_STACK_TYPE, true);
            session.terminal.updateTypeFilters(filters);
        } else {
            TerminalSettings terminalSettings = new TerminalSettings();
            terminalSettings.readFromNBT(stack.func_77978_p());
            AEStackTypeFilter filters = terminalSettings.getFilters(player);
            for (var entry : request.typeFilters.reference2BooleanEntrySet())
                filters.setEnabled(entry.getKey(), entry.getBooleanValue());
            filters.setEnabled(AEItemStackType.ITEM_STACK_TYPE, true);
            terminalSettings.writeToNBT(stack);
        }

        NBTTagCompound response = message("SETTINGS", request.sessionId);
        response.func_74778_a("terminalId", request.terminalId.toString());
        response.func_74772_a("actionId", request.actionId);
        response.func_74782_a("config", configTag(stack, player, config));
        send(player, response);
        MiniTerminalTransferService.synchronize(player);
    }

    private static ItemStack requestedTerminal(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session) {
        // Returns a stack only when all of these hold: the container is allowed; the terminal id
        // still sits in the claimed slot; the request belongs to the live session; and its action
        // id is newer. Accepting the action id consumes it even if restoring the stack fails
        // afterwards.
        if (!allowedContainer(player) || request.slot < 0
            || ItemMEMiniPortableTerminal.findTerminalSlot(player, request.terminalId) != request.slot) return null;
        if (session == null || session.id != request.sessionId || !session.acceptAction(request)) return null;
        return authoritativeSessionStack(
            player,
            request,
            session,
            ItemMEMiniPortableTerminal.getTerminalStack(player, request.slot));
    }

    private static MiniTerminalStatus missingStatus(EntityPlayer player, UUID id) {
        // A missing terminal is ON_CURSOR when the stack from func_70445_o carries its id,
        // AMBIGUOUS when the id appears more than once, and MISSING otherwise.
        if (id != null && id.equals(ItemMEMiniPortableTerminal.getTerminalId(player.field_71071_by.func_70445_o()))) {
            return MiniTerminalStatus.ON_CURSOR;
        }
        return ItemMEMiniPortableTerminal.isTerminalDuplicated(player, id) ? MiniTerminalStatus.AMBIGUOUS
            : MiniTerminalStatus.MISSING;
    }

    private static NBTTagCompound configTag(ItemStack stack, EntityPlayer player, IConfigManager config) {
        // Combines config settings and type filters into one tag for the client's settings view.
        NBTTagCompound data = new NBTTagCompound();
        config.writeToNBT(data);
        readTypeFilters(stack, player).writeToNBT(data);
        return data;
    }

    private static ItemStack authoritativeSessionStack(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session, ItemStack current) {
        // Requests that match the session's id, slot and terminal id get the session's own stack
        // object put back into the slot, so changes land on the object that validate tracks. If
        // that restore fails, null aborts the request. Other requests get the slot's current
        // stack.
        if (session == null || session.id != request.sessionId
            || session.slot != request.slot
            || !session.terminalId.equals(request.terminalId)) return current;
        if (!ItemMEMiniPortableTerminal.restoreTerminalStack(player, request.slot, session.stack)) return null;
        return session.stack;
    }

    private static void begin(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        // The previous session is ended before anything is checked, so even a refused open leaves
        // the player with no session.
        end(player);
        if (!allowedContainer(player) || player.field_71070_bA.field_75152_c != request.windowId) {
            sendStatus(
                player,
                ++nextSession,
                request.requestId,
                request.slot,
                request.terminalId,
                null,
                MiniTerminalStatus.INVALID_CONTAINER);
            return;
        }

        // The terminal is chosen in this order: the request's id; the id of the stack in the
        // requested slot, which ensureIdentity may assign; the last selected id; the first
        // terminal slot found. Example: a request with no id and slot -1, after terminal X was
        // opened earlier, picks X again.
        UUID preferred = request.terminalId;
        if (preferred == null && request.slot >= 0) {
            preferred = ItemMEMiniPortableTerminal.ensureIdentity(
                ItemMEMiniPortableTerminal.getTerminalStack(player, request.slot),
                player);
        }
        if (preferred == null) preferred = SELECTED.get(player.func_110124_au());
        if (preferred == null) {
            int candidate = ItemMEMiniPortableTerminal.findFirstTerminalSlot(player);
            if (candidate >= 0) {
                preferred = ItemMEMiniPortableTerminal.ensureIdentity(
                    ItemMEMiniPortableTerminal.getTerminalStack(player, candidate),
                    player);
            }
        }

        // The id is taken before the slot lookup, so even a MISSING or ON_CURSOR reply carries a
        // fresh session id.
        long id = ++nextSession;
        int slot = ItemMEMiniPortableTerminal.findTerminalSlot(player, preferred);
        if (slot < 0) {
            sendStatus(player, id, request.requestId, slot, preferred, null, missingStatus(player, preferred));
            return;
        }

        SELECTED.put(player.func_110124_au(), preferred);
        ItemStack stack = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);
        ItemMEMiniPortableTerminal.initializePins(stack, player);
        // FULL opens the regular wireless terminal GUI and creates no Session.
        if (request.kind == MiniTerminalRequestPacket.Kind.FULL) {
            AEApi.instance()
                .registries()
                .wireless()
                .openWirelessTerminalGui(stack, player.field_70170_p, player);
            return;
        }

        // If the Session constructor throws, its adapter is already closed and the exception
        // propagates with no session stored.
        Session session = new Session(player, id, request.requestId, slot, preferred, stack);
        // Only an ONLINE session is stored. The finally block closes the session whenever it is
        // not the stored one, which covers refusals, exceptions and sessions ended during sending.
        try {
            MiniTerminalStatus status = session.validate();
            session.validated = status;
            session.validationTick = player.field_70173_aa;
            if (status == MiniTerminalStatus.ONLINE) {
                session.catalog = resumeCatalog(player, request, session);
                session.resumed = session.catalog != null;
                if (!session.resumed) {
                    session.catalog = new MiniTerminalCatalog(session.monitors);
                }
                session.terminal.observeCatalog(session.catalog);
                SESSIONS.put(player.func_110124_au(), session);
            }
            session.status(status);
            session.sendPins();
            // Sending pins can fail to encode and end the session through failUpdate, so the map
            // is checked again before the catalog is sent.
            if (SESSIONS.get(player.func_110124_au()) == session) session.sendCatalog();
            MiniTerminalTransferService.synchronize(player);
        } finally {
            if (SESSIONS.get(player.func_110124_au()) != session) {
                session.close();
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs at the end of each server player tick, in this order: flush queued output, drop an
        // expired parked catalog so begin cannot resume it, start a deferred BEGIN whose cooldown
        // has passed, then validate whatever session now exists.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP player)) return;
        MiniTerminalOutbound.flush(player);
        ParkedCatalog parked = PARKED.get(player.func_110124_au());
        if (parked != null && parked.expired(player.field_70173_aa)) discardParked(player.func_110124_au());
        RequestBudget budget = BUDGETS.get(player.func_110124_au());
        if (budget != null) {
            MiniTerminalRequestPacket pending = budget.pollBegin(player.field_70173_aa);
            if (pending != null) begin(player, pending);
        }
        Session session = SESSIONS.get(player.func_110124_au());
        if (session == null) return;

        MiniTerminalStatus status;
        // A cached result less than 5 ticks old is reused, so this path validates at most about
        // once every 5 ticks.
        if (session.validated != null && player.field_70173_aa - session.validationTick < 5) {
            status = session.validated;
        } else {
            status = session.validate();
            session.validated = status;
            session.validationTick = player.field_70173_aa;
        }
        // Counts only online ticks. Every 11th tick, the wireless drain rate for the host's range
        // is multiplied by the counted ticks and charged at once. It is simulated first and then
        // extracted, and a shortfall in either gives NO_POWER. Example: a rate of 2 per tick
        // charges 22.
        if (status == MiniTerminalStatus.ONLINE && ++session.energyTicks >= 11) {
            double required = AEConfig.instance.wireless_getDrainRate(session.host.getRange()) * session.energyTicks;
            session.energyTicks = 0;
            if (session.host.extractAEPower(required, Actionable.SIMULATE, PowerMultiplier.CONFIG) < required
                || session.host.extractAEPower(required, Actionable.MODULATE, PowerMultiplier.CONFIG) < required) {
                    status = MiniTerminalStatus.NO_POWER;
                }
        }

        if (status != MiniTerminalStatus.ONLINE) {
            session.status(status);
            end(player);
        } else {
            // Called every online tick; canCollect inside sendCatalog decides whether anything is
            // actually sent.
            session.sendCatalog();
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout ends the session without parking and drops every per-player entry here and in the
        // outbound and transfer services, so nothing keyed to the player survives a reconnect.
        if (event.player instanceof EntityPlayerMP player) end(player, false);
        discardParked(event.player.func_110124_au());
        SELECTED.remove(event.player.func_110124_au());
        BUDGETS.remove(event.player.func_110124_au());
        MiniTerminalOutbound.forget(event.player.func_110124_au());
        MiniTerminalTransferService.forget(event.player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPickup(EntityItemPickupEvent event) {
        MiniTerminalTransferService.pickup(event);
    }

    private static void send(EntityPlayerMP player, NBTTagCompound data) {
        MiniTerminalOutbound.send(player, data);
    }

    /**
     * Every outbound message starts with a kind string and the session id it refers to.
     */
    private static NBTTagCompound message(String kind, long session) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("kind", kind);
        tag.func_74772_a("session", session);
        return tag;
    }

    private static void sendStatus(EntityPlayerMP player, long session, long requestId, int slot, UUID terminalId,
        ItemStack stack, MiniTerminalStatus status) {
        send(player, statusTag(player, session, requestId, slot, terminalId, stack, status));
    }

    private static NBTTagCompound statusTag(EntityPlayerMP player, long session, long requestId, int slot,
        UUID terminalId, ItemStack stack, MiniTerminalStatus status) {
        // Without a stack the tag holds only ids, slot and status. With a stack it also carries
        // the display name, the network key (an empty string when there is none) and the config.
        NBTTagCompound tag = message("STATUS", session);
        tag.func_74772_a("requestId", requestId);
        tag.func_74778_a("status", status.name());
        tag.func_74768_a("slot", slot);
        if (terminalId != null) tag.func_74778_a("terminalId", terminalId.toString());
        if (stack != null) {
            tag.func_74778_a("name", stack.func_82833_r());
            IWirelessTermHandler handler = (IWirelessTermHandler) stack.func_77973_b();
            String key = handler.getEncryptionKey(stack);
            tag.func_74778_a("network", key == null ? "" : key);
            tag.func_74782_a("config", configTag(stack, player, handler.getConfigManager(stack)));
        }
        return tag;
    }

    private static AEStackTypeFilter readTypeFilters(ItemStack stack, EntityPlayer player) {
        TerminalSettings terminalSettings = new TerminalSettings();
        terminalSettings.readFromNBT(stack.func_77978_p());
        return terminalSettings.getFilters(player);
    }

    private static void sendParts(EntityPlayerMP player, NBTTagCompound header,
        java.util.List<MiniTerminalUpdatePacket.Entry> entries, boolean snapshot) {
        // If the outbound layer fails to encode, failUpdate is called with the session id of that
        // message.
        MiniTerminalOutbound.sendParts(player, header, entries, snapshot, MiniTerminalSessionService::failUpdate);
    }

    /**
     * Only the session whose id failed is ended, and without parking, so a failure for an older
     * session leaves a newer one alone. The client gets STALE with retryTicks 200.
     */
    private static void failUpdate(EntityPlayerMP player, long session, Throwable exception) {
        ScienceNotLeisure.LOG.warn("Cannot encode ME mini portable terminal update", exception);
        Session current = SESSIONS.get(player.func_110124_au());
        if (current != null && current.id == session) end(player, false);
        NBTTagCompound failed = message("STATUS", session);
        failed.func_74778_a("status", MiniTerminalStatus.STALE.name());
        failed.func_74768_a("retryTicks", 200);
        send(player, failed);
    }

    /**
     * Captures everything a panel needs at begin. validate compares these final fields on every
     * call, and any drift reports STALE instead of following the change: a different stack object,
     * key, node, grid or monitor set.
     */
    private static final class Session {

        final EntityPlayerMP player;
        final long id;
        final long requestId;
        final int slot;
        final UUID terminalId;
        /**
         * Identity matters here: validate and activeHost compare this exact object, not its
         * contents.
         */
        final ItemStack stack;
        /**
         * The container and its window id as they were at open. The session is invalid once either
         * one changes.
         */
        final Container container;
        final int windowId;
        final String binding;
        final IGridNode node;
        final IGrid grid;
        final IWirelessTermHandler handler;
        final WirelessTerminalGuiObject host;
        final appeng.api.storage.IMEMonitor<IAEItemStack> monitor;
        final Map<IAEStackType<?>, appeng.api.storage.IMEMonitor<?>> monitors;
        final MiniTerminalMonitorableAdapter terminal;
        /**
         * Row counts that enable the crafting and player pin ranges. They are replaced only after
         * the adapter accepts new settings.
         */
        MiniTerminalPinSettings pinSettings;
        /**
         * The saved copy of the stack's pin list and the live list object it was taken from.
         * validate uses the pair to notice pin edits made outside this session.
         */
        NBTTagList observedPins;
        NBTTagList observedPinsSource;
        /**
         * The last validation result and its tick, shared by handle, tick and operationValid.
         */
        MiniTerminalStatus validated;
        int validationTick = Integer.MIN_VALUE;
        MiniTerminalCatalog catalog;
        /**
         * Starts at 1 and rises with each pin change the adapter reports. Pin-targeted requests
         * must echo it exactly.
         */
        long pinRevision = 1;
        /**
         * The highest action id accepted so far. Ids that are not above it are dropped.
         */
        long lastAction;
        int energyTicks;
        /**
         * The tick of the last resync that actually sent, used to throttle resyncs to one per 20
         * ticks.
         */
        int lastResync;
        /**
         * True when the catalog came from a parked one. It is reported in the ONLINE status.
         */
        boolean resumed;

        /**
         * Binding, node and grid are resolved once, here, and later compared rather than followed.
         * The item type filter is switched on for the host. Per-type monitors are kept only for
         * types whose host monitor is non-null. If anything after the adapter's creation throws,
         * the adapter is closed before rethrowing, because no session will own it.
         */
        Session(EntityPlayerMP player, long id, long requestId, int slot, UUID terminalId, ItemStack stack) {
            this.player = player;
            this.id = id;
            this.requestId = requestId;
            this.slot = slot;
            this.terminalId = terminalId;
            this.stack = stack;
            container = player.field_71070_bA;
            windowId = container.field_75152_c;
            handler = (IWirelessTermHandler) stack.func_77973_b();
            binding = handler.getEncryptionKey(stack);
            node = resolveBindingNode(binding);
            grid = node == null ? null : node.getGrid();
            host = new WirelessTerminalGuiObject(handler, stack, player, player.field_70170_p, slot, 0, 0);
            host.getTypeFilter(player)
                .put(AEItemStackType.ITEM_STACK_TYPE, true);
            terminal = new MiniTerminalMonitorableAdapter(player, host);
            try {
                monitor = terminal.getItemMonitor();
                Map<IAEStackType<?>, appeng.api.storage.IMEMonitor<?>> available = new Reference2ObjectOpenHashMap<>();
                for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
                    appeng.api.storage.IMEMonitor<?> typeMonitor = host.getMEMonitor(type);
                    if (typeMonitor != null) available.put(type, typeMonitor);
                }
                monitors = available;
                pinSettings = MiniTerminalPinSettings.read(
                    stack,
                    player,
                    terminal.getCraftingPinsRows(),
                    terminal.getPlayerPinsRows());
                observePins();
            } catch (RuntimeException exception) {
                terminal.close();
                throw exception;
            }
        }

        /**
         * Checks run cheapest first: container, then stack identity, key, pins, then network and
         * monitors, and finally networkStatus with EXTRACT.
         */
        MiniTerminalStatus validate() {
            if (!allowedContainer(player) || player.field_71070_bA != container
                || container.field_75152_c != windowId) {
                return MiniTerminalStatus.INVALID_CONTAINER;
            }
            ItemStack current = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);
            // A different object in the slot is accepted only if the id is still in this slot, the
            // stacks pass ItemStack.func_77989_b, and the session's object can be restored into
            // the slot. Any other difference is STALE, and an id found nowhere falls back to
            // missingStatus.
            if (current != stack) {
                int duplicate = ItemMEMiniPortableTerminal.findTerminalSlot(player, terminalId);
                if (duplicate < 0) return missingStatus(player, terminalId);
                if (duplicate != slot) return MiniTerminalStatus.STALE;
                if (!ItemStack.func_77989_b(stack, current)
                    || !ItemMEMiniPortableTerminal.restoreTerminalStack(player, duplicate, stack)) {
                    return MiniTerminalStatus.STALE;
                }
            }
            if (!Objects.equals(binding, handler.getEncryptionKey(stack))) return MiniTerminalStatus.STALE;
            NBTTagList livePins = pinData();
            // If the live pin list is a different object, it must still equal the saved copy.
            // Equal content only updates the source reference; different content is STALE.
            if (livePins != observedPinsSource) {
                if (!observedPins.equals(livePins)) return MiniTerminalStatus.STALE;
                observedPinsSource = livePins;
            }
            // An empty key is UNBOUND rather than OFFLINE, and it is checked only after the stack
            // and pin checks pass.
            if (binding == null || binding.isEmpty()) return MiniTerminalStatus.UNBOUND;
            IGridNode liveNode = resolveBindingNode(binding);
            if (liveNode == null || grid == null) return MiniTerminalStatus.OFFLINE;
            if (liveNode != node || liveNode.getGrid() != grid) return MiniTerminalStatus.STALE;
            IStorageGrid storage = grid.getCache(IStorageGrid.class);
            if (storage == null || storage.getItemInventory() != monitor || monitor == null) {
                return MiniTerminalStatus.STALE;
            }
            // Every registered type is compared, so a type that gained or lost a monitor since
            // begin also counts as STALE.
            for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
                if (storage.getMEMonitor(type) != monitors.get(type)) return MiniTerminalStatus.STALE;
            }
            return networkStatus(player, grid, host, SecurityPermissions.EXTRACT);
        }

        boolean permission(SecurityPermissions permission) {
            // With no grid, or no security cache, every permission is denied.
            ISecurityGrid security = grid == null ? null : grid.getCache(ISecurityGrid.class);
            return security != null && security.hasPermission(player, permission);
        }

        void status(MiniTerminalStatus status) {
            NBTTagCompound tag = statusTag(player, id, requestId, slot, terminalId, stack, status);
            // An ONLINE status also reports the catalog epoch, revision and resumed flag.
            // resumeCatalog later compares these against the request's catalogEpoch and
            // catalogRevision.
            if (status == MiniTerminalStatus.ONLINE && catalog != null) {
                tag.func_74772_a("catalogEpoch", catalog.epoch);
                tag.func_74772_a("catalogRevision", catalog.revision);
                tag.func_74757_a("resumed", resumed);
            }
            send(player, tag);
        }

        private NBTTagList pinData() {
            // Returns the stack's "pins" list of compounds, or a new empty list when the stack has
            // no tag. A new list is a new object each call, so validate then falls back to
            // comparing content.
            return stack.func_77942_o() ? stack.func_77978_p()
                .func_150295_c("pins", Constants.NBT.TAG_COMPOUND) : new NBTTagList();
        }

        /**
         * This is the guard passed to transfers and pin edits, checked while they run. It fails
         * once the session is replaced, the container changes, or isPlayerNotUsingContainer is
         * false. Otherwise it uses the cached validation, computing one if none exists, plus the
         * given permission.
         */
        private boolean operationValid(SecurityPermissions permission) {
            if (SESSIONS.get(player.func_110124_au()) != this || player.field_71070_bA != container
                || !container.isPlayerNotUsingContainer(player)) return false;
            if (validated == null) {
                validated = validate();
                validationTick = player.field_70173_aa;
            }
            return validated == MiniTerminalStatus.ONLINE && permission(permission);
        }

        private void observePins() {
            // Keeps the live list and the list returned by func_74737_b, which validate compares
            // with equals.
            observedPinsSource = pinData();
            observedPins = (NBTTagList) observedPinsSource.func_74737_b();
        }

        private void recordPinChanges() {
            // Only changes the adapter itself reports move the baseline and bump pinRevision, so
            // validate does not treat the session's own edits as outside changes.
            if (!terminal.consumePinsChanged()) return;
            observePins();
            ++pinRevision;
        }

        void sendCatalog() {
            // The base revision is read before collect advances it, so the header spans old to new
            // revision. An empty delta is skipped, but a snapshot is sent even when it is empty.
            // An IOException from collect ends the session through failUpdate.
            if (!catalog.canCollect(player.field_70173_aa)) return;
            boolean snapshot = catalog.needsSnapshot();
            long base = catalog.revision;
            java.util.List<MiniTerminalUpdatePacket.Entry> entries;
            try {
                entries = catalog.collect(player.field_70173_aa);
            } catch (java.io.IOException exception) {
                failUpdate(player, id, exception);
                return;
            }
            if (!snapshot && entries.isEmpty()) return;
            NBTTagCompound header = message("CATALOG", id);
            header.func_74772_a("baseRevision", base);
            header.func_74772_a("revision", catalog.revision);
            sendParts(player, header, entries, snapshot);
        }

        void resync() {
            // The snapshot flag is set on every call, but sending is throttled to once per 20
            // ticks. A throttled snapshot still goes out with a later sendCatalog from tick. If
            // the tick counter goes backwards, it sends at once. Pins are resent only if the
            // session survived sending the catalog.
            catalog.requestSnapshot();
            int tick = player.field_70173_aa;
            if (tick >= lastResync && tick - lastResync < 20) return;
            lastResync = tick;
            sendCatalog();
            if (SESSIONS.get(player.func_110124_au()) == this) {
                sendPins();
            }
        }

        void sendPins() {
            java.util.List<MiniTerminalUpdatePacket.Entry> entries = new ObjectArrayList<>();
            // Scans all 288 pin indices (two ranges of 144) and always sends a full snapshot, even
            // when empty, with the revision and the enabled counts.
            for (int index = 0; index < 288; ++index) {
                IAEStack<?> pin = terminal.getPin(index);
                if (pin != null) entries.add(new MiniTerminalUpdatePacket.Entry(index, pin.copy()));
            }
            NBTTagCompound header = message("PINS", id);
            header.func_74772_a("revision", pinRevision);
            header.func_74768_a("craftingCount", pinSettings.craftingCount());
            header.func_74768_a("playerCount", pinSettings.playerCount());
            sendParts(player, header, entries, true);
        }

        boolean acceptAction(MiniTerminalRequestPacket request) {
            // Action ids must strictly increase within a session. Example: after 10, both 10 and 7
            // are rejected and 11 is accepted. A rejected id leaves lastAction unchanged.
            if (request.actionId <= lastAction) return false;
            lastAction = request.actionId;
            return true;
        }

        void updatePinSettings(MiniTerminalRequestPacket request) {
            if (!acceptAction(request)) return;
            // A stale pin revision gets the current pins back instead of applying the change.
            if (request.pinRevision != pinRevision) {
                sendPins();
                return;
            }
            try {
                // Settings are saved to the stack only if the adapter accepts them under the
                // guard. Pin changes are recorded and transfers resynced even if the adapter
                // throws.
                if (terminal.setPinSettings(request.pinSettings, () -> operationValid(SecurityPermissions.EXTRACT))) {
                    pinSettings = request.pinSettings;
                    pinSettings.save(stack, player);
                }
            } finally {
                recordPinChanges();
                MiniTerminalTransferService.synchronize(player);
            }
            sendPins();
        }

        void pinDrop(MiniTerminalRequestPacket request) {
            // Needs EXTRACT permission and the current pin revision. The action id is consumed
            // even when the permission check fails.
            if (!acceptAction(request) || !permission(SecurityPermissions.EXTRACT)) return;
            if (request.pinRevision != pinRevision) {
                sendPins();
                return;
            }
            int nativePin = request.nativePin;
            // Only player pins can be set by dropping a stack on them.
            if (nativePin < 144 || !isEnabledPin(nativePin, pinSettings)) return;
            IAEStack<?> offered = request.pinTarget.copy()
                .reset();
            IAEStack<?> previous = terminal.getPin(nativePin);
            // Dropping a stack of the same type already pinned there does nothing and sends no
            // reply.
            if (previous != null && previous.isSameType(offered)) return;
            try {
                terminal
                    .pin(offered, nativePin, () -> operationValid(SecurityPermissions.EXTRACT));
            } finally {
                recordPinChanges();
                MiniTerminalTransferService.synchronize(player);
            }
            sendPins();
        }

        void inventoryDeposit(MiniTerminalRequestPacket request) {
            // Here request.slot is a player inventory index from 0 to 35, not the terminal slot.
            // The terminal's own slot and any terminal item are refused. NATIVE_REGION may start
            // from an empty slot; every other mode needs a non-empty stack.
            if (!acceptAction(request) || request.slot < 0 || request.slot >= 36 || request.slot == slot
                || !permission(SecurityPermissions.INJECT)) return;
            ItemStack offered = player.field_71071_by.field_70462_a[request.slot];
            if (offered != null && offered.func_77973_b() instanceof ItemMEMiniPortableTerminal) return;
            if (request.depositMode != MiniTerminalRequestPacket.DepositMode.NATIVE_REGION
                && (offered == null || offered.field_77994_a <= 0)) return;
            var source = container.getSlotFromInventory(player.field_71071_by, request.slot);
            if (source == null || !source.func_82869_a(player)) return;
            // STACK and ONE move only the clicked slot, and ONE moves at most 1 item. MATCHING and
            // REGION use BogoSorter's slot group. NATIVE_REGION uses every unpinned slot of the
            // same class.
            List<Slot> sources = switch (request.depositMode) {
                case STACK, ONE -> List.of(source);
                case MATCHING, REGION -> BogoSorterSlots.slotGroup(player, container, source);
                case NATIVE_REGION -> nativeRegionSources(source);
            };
            ItemStack selected = offered == null ? null : offered.func_77946_l();
            BooleanSupplier valid = () -> operationValid(SecurityPermissions.INJECT);
            try {
                // The guard is checked before each slot, so a session that ends mid-loop stops.
                // Transfers are resynced even on an early return or exception.
                for (var candidate : sources) {
                    if (!valid.getAsBoolean()) return;
                    int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(player, candidate);
                    if (inventorySlot < 0 || !candidate.func_82869_a(player)) continue;
                    ItemStack stackInSlot = player.field_71071_by.field_70462_a[inventorySlot];
                    // Empty slots and terminals are skipped in every mode. MATCHING also skips
                    // stacks that fail func_77969_a against the copy of the clicked stack.
                    if (stackInSlot == null || stackInSlot.field_77994_a <= 0
                        || stackInSlot.func_77973_b() instanceof ItemMEMiniPortableTerminal
                        || request.depositMode == MiniTerminalRequestPacket.DepositMode.MATCHING
                            && !stackInSlot.func_77969_a(selected)) continue;
                    MiniTerminalTransferService.depositInventory(
                        player,
                        terminal,
                        candidate,
                        request.depositMode == MiniTerminalRequestPacket.DepositMode.ONE ? 1 : Integer.MAX_VALUE,
                        valid);
                }
            } finally {
                MiniTerminalTransferService.synchronize(player);
            }
        }

        /**
         * Matches the exact runtime class, so subclasses do not count, and includes the clicked
         * slot itself. Only BogoSorter-pinned slots are excluded.
         */
        private List<Slot> nativeRegionSources(Slot source) {
            List<Slot> slots = new ObjectArrayList<>();
            for (Object candidateObject : container.field_75151_b) {
                var candidate = (net.minecraft.inventory.Slot) candidateObject;
                if (candidate.getClass() != source.getClass() || BogoSorterSlots.isPinned(player, container, candidate))
                    continue;
                slots.add(candidate);
            }
            return slots;
        }

        /**
         * The action id is consumed before the permission and revision checks. A stale revision
         * triggers resync instead of extracting.
         */
        void inventoryExtract(MiniTerminalRequestPacket request) {
            if (!acceptAction(request) || !permission(SecurityPermissions.EXTRACT)) return;
            if (!MiniTerminalSessionService.isTargetRevisionValid(request, catalog.revision, pinRevision)) {
                resync();
                return;
            }
            if (request.nativePin >= 0 && !MiniTerminalSessionService.isEnabledPin(request.nativePin, pinSettings)) {
                return;
            }
            // The target is a pin when nativePin ≥ 0, otherwise a catalog entry. Only item stacks
            // are extracted; other stack types return silently.
            IAEStack<?> selected = request.nativePin >= 0 ? terminal.getPin(request.nativePin)
                : catalog.target(request.entryId);
            if (!(selected instanceof IAEItemStack target)) return;
            // Destinations are player inventory indices taken in the slot order of
            // player.field_71069_bz, with duplicates removed and first-seen order kept. Each index
            // is tested through the open container's slot when one exists, else through the other
            // container's slot, and is skipped if that slot rejects the item or is pinned.
            IntLinkedOpenHashSet destinations = new IntLinkedOpenHashSet();
            for (Object slotObject : player.field_71069_bz.field_75151_b) {
                var playerSlot = (net.minecraft.inventory.Slot) slotObject;
                int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(player, playerSlot);
                if (inventorySlot < 0) continue;
                var hostSlot = container.getSlotFromInventory(player.field_71071_by, inventorySlot);
                var destination = hostSlot == null ? playerSlot : hostSlot;
                if (!destination.func_75214_a(target.getItemStack())) continue;
                var destinationContainer = hostSlot == null ? player.field_71069_bz : container;
                if (BogoSorterSlots.isPinned(player, destinationContainer, destination)) continue;
                destinations.add(inventorySlot);
            }
            MiniTerminalTransferService.extractInventory(
                player,
                terminal,
                target,
                destinations.toIntArray(),
                request.emptyOnly,
                request.single,
                () -> operationValid(SecurityPermissions.EXTRACT));
        }

        void creativeAction(MiniTerminalRequestPacket request) {
            // Only creative players whose open container is player.field_71069_bz. The cursor is
            // returned to the client even if action throws.
            if (!player.field_71134_c.isCreative() || container != player.field_71069_bz) return;
            player.field_71071_by.func_70437_b(ItemStack.func_77944_b(request.creativeCursor));
            try {
                action(request);
            } finally {
                CreativeCursor.returnToClient(player);
            }
        }

        void action(MiniTerminalRequestPacket request) {
            if (!acceptAction(request)) return;
            // Pins are set through pinDrop, so SET_PIN is ignored here after consuming its id.
            if (request.action == MonitorableAction.SET_PIN) return;
            if (!MiniTerminalSessionService.isTargetRevisionValid(request, catalog.revision, pinRevision)) {
                resync();
                return;
            }
            ItemStack hand = player.field_71071_by.func_70445_o();
            int nativePin = request.nativePin;
            if (nativePin >= 0 && !MiniTerminalSessionService.isEnabledPin(nativePin, pinSettings)) {
                return;
            }
            IAEStack<?> pin = nativePin < 0 ? null : terminal.getPin(nativePin);
            // Unpinning needs a pin index and an empty hand. Both the action and its pin revision
            // must already have passed the checks above.
            if (request.action == MonitorableAction.UNSET_PIN) {
                if (nativePin >= 0 && hand == null) {
                    try {
                        terminal.pin(null, nativePin, () -> operationValid(SecurityPermissions.EXTRACT));
                    } finally {
                        recordPinChanges();
                        MiniTerminalTransferService.synchronize(player);
                    }
                    sendPins();
                }
                return;
            }
            // Pin targets are copies of the pin. Catalog targets are resolved from entryId and may
            // be null.
            IAEStack<?> target = nativePin >= 0 ? pin == null ? null : pin.copy() : catalog.target(request.entryId);
            if (request.action == MonitorableAction.AUTO_CRAFT) {
                // Crafting needs a target, an empty hand and CRAFT permission, and it uses the
                // live catalog entry so the craftable flag is current.
                if (target != null && hand == null && permission(SecurityPermissions.CRAFT)) {
                    IAEStack<?> live = catalog.current(target);
                    if (live != null && live.isCraftable()) openCrafting(live);
                }
                return;
            }
            switch (request.action) {
                case PICKUP_OR_SET_DOWN, SPLIT_OR_PLACE_SINGLE, SHIFT_CLICK, PICKUP_SINGLE, ROLL_UP, ROLL_DOWN,
                    MOVE_REGION, FILL_SINGLE_CONTAINER, FILL_CONTAINERS, DRAIN_SINGLE_CONTAINER, DRAIN_CONTAINERS -> {
                    boolean drain = request.action == MonitorableAction.DRAIN_SINGLE_CONTAINER
                        || request.action == MonitorableAction.DRAIN_CONTAINERS;
                    boolean fill = request.action == MonitorableAction.FILL_SINGLE_CONTAINER
                        || request.action == MonitorableAction.FILL_CONTAINERS;
                    // Filling and draining need a container item on the cursor.
                    if ((drain || fill) && MiniTerminalStackTypes.containerType(hand) == null) return;
                    // Filling needs a non-item target whose stack type accepts the cursor item as
                    // a container.
                    if (fill && (target == null || target.getStackType() == AEItemStackType.ITEM_STACK_TYPE
                        || !target.getStackType()
                            .isContainerItemForType(hand))) return;
                    // Injection covers draining and any action the transfer service says deposits
                    // the cursor, and it needs INJECT. Everything else is extraction, guarded by
                    // EXTRACT.
                    boolean inject = drain || MiniTerminalTransferService.depositsCursor(hand, request.action);
                    if (inject && !permission(SecurityPermissions.INJECT)) return;
                    if (fill) {
                        // The fill target is replaced by the live catalog value, and nothing is
                        // filled when that is missing or has size 0 or less.
                        target = catalog.current(target);
                        if (target == null || target.getStackSize() <= 0) return;
                    }
                    // Extraction needs a target; an injection may go ahead without one.
                    if (target == null && !inject) return;
                    MiniTerminalTransferService.execute(
                        player,
                        terminal,
                        target,
                        request.action,
                        () -> operationValid(
                            inject ? SecurityPermissions.INJECT
                                : SecurityPermissions.EXTRACT));
                }
                default -> {
                }
            }
        }

        private void openCrafting(IAEStack<?> target) {
            // Rechecks that the terminal still sits in the session slot as the same object before
            // leaving the panel.
            if (target == null || !allowedContainer(player) || ItemMEMiniPortableTerminal
                .findTerminalSlot(player, terminalId) != slot) return;
            ItemStack current = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);
            if (current != stack) return;
            // Leaving the crafting amount screen returns the player to the inventory with the terminal panel.
            PrimaryGui primary = new PrimaryGui(null, current.func_77946_l(), null, ForgeDirection.UNKNOWN) {

                private boolean returned;

                @Override
                public void open(EntityPlayer owner) {
                    // Returns at most once, and only when the player's current container is an AE
                    // sub-GUI belonging to this player whose primary GUI is this object.
                    if (!(owner instanceof EntityPlayerMP returningPlayer) || returned) return;
                    var container = returningPlayer.field_71070_bA;
                    if (container instanceof AEBaseContainer base && container instanceof IContainerSubGui
                        && base.getInventoryPlayer().field_70458_d == returningPlayer
                        && base.getPrimaryGui() == this) {
                        returned = true;
                        returningPlayer.func_71128_l();
                        returnToInventory(returningPlayer);
                    }
                }
            };
            // Asks AE for a size-1 request with an initial amount of 1. The session ends, parking
            // its catalog, before the crafting screen opens.
            IAEStack<?> requested = target.copy();
            requested.setStackSize(1);
            end(player);
            try {
                Platform.openGUI(player, null, ForgeDirection.UNKNOWN, GuiBridge.GUI_CRAFTING_AMOUNT, slot);
                var container = player.field_71070_bA;
                if (container instanceof ContainerCraftAmount craftAmount) {
                    craftAmount.setPrimaryGui(primary);
                    craftAmount.setItemToCraft(requested);
                    craftAmount.setInitialCraftAmount(1);
                    craftAmount.func_75142_b();
                    return;
                }
            } catch (RuntimeException exception) {
                ScienceNotLeisure.LOG.error(
                    "Failed to open ME mini portable terminal crafting for {}",
                    player.func_70005_c_(),
                    exception);
            }
            // Reached when the opened container is not a ContainerCraftAmount or opening threw.
            // func_71128_l is called and the client is told to return to the panel.
            player.func_71128_l();
            returnToInventory(player);
        }

        private void returnToInventory(EntityPlayerMP returned) {
            // The RETURN message gives the client the terminal id and slot to reopen the panel
            // for.
            NBTTagCompound tag = message("RETURN", id);
            tag.func_74778_a("terminalId", terminalId.toString());
            tag.func_74768_a("slot", slot);
            send(returned, tag);
        }

        MiniTerminalCatalog detachCatalog() {
            // The catalog is handed over only when suspend succeeds. Clearing the field keeps
            // close from closing the parked catalog.
            if (catalog == null || !catalog.suspend()) return null;
            MiniTerminalCatalog detached = catalog;
            catalog = null;
            return detached;
        }

        void close() {
            // The adapter is closed even if closing the catalog throws.
            try {
                if (catalog != null) catalog.close();
            } finally {
                terminal.close();
            }
        }
    }

    /**
     * Uses fixed 20-tick windows, each starting at the first request after the previous window
     * ended, or after the tick counter went backwards. Example: a window opened at 100 accepts 64
     * requests through tick 119 and rejects the 65th; a request at 120 starts a new window.
     */
    private static final class RequestBudget {

        private int tick;
        private int count;
        /**
         * Starts 10 ticks before zero, so a first BEGIN at tick 0 passes, because 0 - (-10) is not
         * less than 10.
         */
        private int lastBegin = -MIN_FULL_OPEN_TICKS;
        private MiniTerminalRequestPacket pendingBegin;

        boolean accept(int now) {
            if (now < tick || now - tick >= 20) {
                tick = now;
                count = 0;
            }
            return ++count <= MAX_REQUESTS_PER_SECOND;
        }

        /**
         * Stores the request first, so a rejected BEGIN stays queued for pollBegin.
         */
        boolean requestBegin(int now, MiniTerminalRequestPacket request) {
            pendingBegin = request;
            if (!acceptBegin(now)) return false;
            pendingBegin = null;
            return true;
        }

        /**
         * Called each tick and returns the queued BEGIN once its cooldown has passed.
         */
        MiniTerminalRequestPacket pollBegin(int now) {
            if (pendingBegin == null || !acceptBegin(now)) return null;
            MiniTerminalRequestPacket request = pendingBegin;
            pendingBegin = null;
            return request;
        }

        void cancelPendingBegin() {
            pendingBegin = null;
        }

        /**
         * Accepts when the tick counter has gone backwards, and otherwise only after 10 ticks
         * since the last accepted open.
         */
        private boolean acceptBegin(int now) {
            if (now >= lastBegin && now - lastBegin < MIN_FULL_OPEN_TICKS) return false;
            lastBegin = now;
            return true;
        }
    }

    /**
     * Terminal id and binding are recorded so that resumeCatalog can require the same terminal and
     * the same network key.
     */
    private record ParkedCatalog(UUID terminalId, String binding, MiniTerminalCatalog catalog, int tick) {

        boolean expired(int now) {
            return now < tick || now - tick > PARK_TICKS;
        }
    }
}
