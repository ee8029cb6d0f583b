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
import appeng.api.storage.IMEMonitor;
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

import java.io.IOException;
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

@EventBusSubscriber
public class MiniTerminalSessionService {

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
     * At most one live session per player.
     */
    private static final Map<UUID, Session> SESSIONS = new Object2ObjectOpenHashMap<>();

    /**
     * The terminal id last opened, used when a BEGIN names no terminal.
     */
    private static final Map<UUID, UUID> SELECTED = new Object2ObjectOpenHashMap<>();

    private static final Map<UUID, RequestBudget> BUDGETS = new Object2ObjectOpenHashMap<>();

    /**
     * At most one catalog per player kept for resuming.
     */
    private static final Map<UUID, ParkedCatalog> PARKED = new Object2ObjectOpenHashMap<>();

    /**
     * 1200 ticks, which is one minute at 20 ticks per second.
     */
    private static final int PARK_TICKS = 20 * 60;

    /**
     * Shared by all players and only ever increased, so each status carries a session id that is
     * new to the client.
     */
    private static long nextSession;

    public static void end(EntityPlayerMP player) {
        end(player, true);
    }

    /**
     * The session is removed from SESSIONS before anything is closed. The catalog is detached
     * first because close() would otherwise close it too. A player keeps at most one parked
     * catalog, and a replaced one is closed.
     */
    private static void end(EntityPlayerMP player, boolean park) {
        Session session = SESSIONS.remove(player.getUniqueID());
        if (session == null) {
            return;
        }

        MiniTerminalCatalog parked = park ? session.detachCatalog() : null;
        session.close();

        if (parked == null) {
            return;
        }

        ParkedCatalog previous = PARKED.put(
            player.getUniqueID(),
            new ParkedCatalog(session.terminalId, session.binding, parked, player.ticksExisted));
        if (previous != null) {
            previous.catalog()
                .close();
        }
    }

    private static void discardParked(UUID player) {
        ParkedCatalog parked = PARKED.remove(player);
        if (parked != null) {
            parked.catalog()
                .close();
        }
    }

    /**
     * A parked catalog is removed whether or not it is resumed. If it does not match, it is closed
     * here, so it can only ever be resumed once. Resuming needs the same terminal, the same
     * binding and epoch, and a client revision between 1 and the catalog's current revision. The
     * catalog must also reattach to the new session's monitors.
     */
    private static MiniTerminalCatalog resumeCatalog(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session) {
        ParkedCatalog parked = PARKED.remove(player.getUniqueID());
        if (parked == null) {
            return null;
        }

        MiniTerminalCatalog catalog = parked.catalog();
        // A client revision above the server's is rejected, so the client can never claim it is
        // ahead of the catalog.
        if (parked.expired(player.ticksExisted) || request.catalogEpoch != catalog.epoch
            || request.catalogRevision <= 0L
            || request.catalogRevision > catalog.revision
            || !parked.terminalId()
                .equals(session.terminalId)
            || !Objects.equals(parked.binding(), session.binding) || !catalog.resume(session.monitors)) {
            catalog.close();
            return null;
        }

        return catalog;
    }

    public static void handle(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        Session session = SESSIONS.get(player.getUniqueID());
        if (request.kind == MiniTerminalRequestPacket.Kind.END) {
            // An END only ends the session whose id it names, so a delayed END from an earlier
            // session cannot end a newer one.
            if (session != null && session.id == request.sessionId) {
                end(player);
            }
            return;
        }

        // These kinds are tied to the client's open window. If the server's window id differs, the
        // request is dropped. Only BEGIN gets an INVALID_CONTAINER reply, and only while the
        // budget still allows it.
        if ((request.kind == MiniTerminalRequestPacket.Kind.BEGIN || request.kind
            == MiniTerminalRequestPacket.Kind.FULL
            || request.kind == MiniTerminalRequestPacket.Kind.SETTINGS
            || request.kind == MiniTerminalRequestPacket.Kind.PICKUP_TOGGLE)
            && (player.openContainer == null || player.openContainer.windowId != request.windowId)) {
            if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN && BUDGETS
                .computeIfAbsent(player.getUniqueID(), key -> new RequestBudget())
                .accept(player.ticksExisted)) {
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

        RequestBudget budget = BUDGETS.computeIfAbsent(player.getUniqueID(), key -> new RequestBudget());
        boolean accepted = budget.accept(player.ticksExisted);
        // A BEGIN over the rate limit still ends the current session and cancels any deferred
        // BEGIN. The client gets STALE rather than keeping a session it asked to replace.
        if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN) {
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

            // A BEGIN inside 10 ticks of the last one is kept as pending and started later from
            // tick(). A newer BEGIN replaces it.
            if (!budget.requestBegin(player.ticksExisted, request)) {
                return;
            }
        } else if (!accepted) {
            return;
        }

        // FULL skips the 10-tick BEGIN throttle but still drops any deferred BEGIN.
        if (request.kind == MiniTerminalRequestPacket.Kind.BEGIN
            || request.kind == MiniTerminalRequestPacket.Kind.FULL) {
            budget.cancelPendingBegin();
            begin(player, request);
            return;
        }

        if (request.kind == MiniTerminalRequestPacket.Kind.SETTINGS) {
            settings(player, request, session);
            return;
        }

        if (request.kind == MiniTerminalRequestPacket.Kind.PICKUP_TOGGLE) {
            togglePickup(player, request, session);
            return;
        }

        // Requests for a session that no longer exists are dropped. A creative cursor the client
        // already changed is still sent back so both sides agree.
        if (session == null || session.id != request.sessionId) {
            synchronizeCreativeCursor(player, request);
            return;
        }

        // The result is cached with its tick, so tick() can reuse it for the next few ticks.
        MiniTerminalStatus status = session.validate();
        session.validated = status;
        session.validationTick = player.ticksExisted;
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

        if (request.kind == MiniTerminalRequestPacket.Kind.ACTION) {
            session.action(request);
            return;
        }

        if (request.kind == MiniTerminalRequestPacket.Kind.CREATIVE_ACTION) {
            session.creativeAction(request);
        } else if (request.kind == MiniTerminalRequestPacket.Kind.PIN_SETTINGS) {
            session.updatePinSettings(request);
        } else if (request.kind == MiniTerminalRequestPacket.Kind.PIN_DROP) {
            session.pinDrop(request);
        } else if (request.kind == MiniTerminalRequestPacket.Kind.INVENTORY_DEPOSIT) {
            session.inventoryDeposit(request);
        } else if (request.kind == MiniTerminalRequestPacket.Kind.INVENTORY_EXTRACT) {
            session.inventoryExtract(request);
        }
    }

    // Crafting pins start at 0, player pins at 144.
    static boolean isEnabledPin(int index, MiniTerminalPinSettings settings) {
        // With craftingCount 9 and playerCount 18, indices 0 to 8 and 144 to 161 are enabled.
        return (index >= 0 && index < settings.craftingCount())
            || (index >= 144 && index < 144 + settings.playerCount());
    }

    static boolean isTargetRevisionValid(MiniTerminalRequestPacket request, long catalogRevision, long pinRevision) {
        // The pin revision must match only when a pin is targeted; a catalog entry needs only a
        // plausible catalog revision.
        return request.catalogRevision > 0L && request.catalogRevision <= catalogRevision
            && (request.nativePin < 0 || request.pinRevision == pinRevision);
    }

    /**
     * Containers of AE itself and pin-handling containers are refused. The player must be alive
     * and the container still usable.
     */
    private static boolean allowedContainer(EntityPlayerMP player) {
        return !player.isDead && player.openContainer != null
            && !(player.openContainer instanceof AEBaseContainer)
            && !(player.openContainer instanceof IPinsHandler)
            && player.openContainer.canInteractWith(player);
    }

    /**
     * Applies only to creative players in their own inventory. The server adopts the client's
     * cursor and sends it back.
     */
    private static void synchronizeCreativeCursor(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        if (request.kind != MiniTerminalRequestPacket.Kind.CREATIVE_ACTION
            || !player.theItemInWorldManager.isCreative()
            || player.openContainer != player.inventoryContainer) {
            return;
        }

        player.inventory.setItemStack(ItemStack.copyItemStack(request.creativeCursor));
        CreativeCursor.returnToClient(player);
    }

    /**
     * Whether the given stack object is the one held by the player's active session.
     */
    public static boolean isSessionStack(EntityPlayerMP player, ItemStack stack) {
        return activeHost(player, stack) != null;
    }

    /**
     * Matches by identity on both the player object and the stack object; an equal copy does not
     * count.
     */
    static WirelessTerminalGuiObject activeHost(EntityPlayerMP player, ItemStack stack) {
        Session session = SESSIONS.get(player.getUniqueID());
        return session != null && session.player == player && session.stack == stack ? session.host : null;
    }

    /**
     * Parses the encryption key as a locatable serial and returns the grid node of that host, or null.
     */
    static IGridNode resolveBindingNode(String binding) {
        if (binding == null || binding.isEmpty()) {
            return null;
        }

        try {
            ILocatable locatable = AEApi.instance()
                .registries()
                .locatable()
                .getLocatableBy(Long.parseLong(binding));
            // A locatable that is not a grid host gives null.
            return locatable instanceof IGridHost host ? host.getGridNode(ForgeDirection.UNKNOWN) : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * The checks run in order: grid present, network powered, in range, actionable node on the
     * same grid, one unit of power from the host, then permission. A grid without a security cache
     * reports NO_PERMISSION.
     */
    static MiniTerminalStatus networkStatus(EntityPlayer player, IGrid grid, WirelessTerminalGuiObject host,
        SecurityPermissions permission) {
        if (grid == null) {
            return MiniTerminalStatus.OFFLINE;
        }

        IEnergyGrid energy = grid.getCache(IEnergyGrid.class);
        if (energy == null || !energy.isNetworkPowered()) {
            return MiniTerminalStatus.OFFLINE;
        }

        if (!host.rangeCheck()) {
            return MiniTerminalStatus.OUT_OF_RANGE;
        }

        IGridNode actionableNode = host.getActionableNode();
        if (actionableNode == null || actionableNode.getGrid() != grid) {
            return MiniTerminalStatus.OUT_OF_RANGE;
        }

        if (host.extractAEPower(1.0, Actionable.SIMULATE, PowerMultiplier.CONFIG) < 1.0) {
            return MiniTerminalStatus.NO_POWER;
        }

        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return security != null && security.hasPermission(player, permission) ? MiniTerminalStatus.ONLINE
            : MiniTerminalStatus.NO_PERMISSION;
    }

    /**
     * At most one terminal has pickup enabled. Enabling it on one turns it off on every other
     * terminal the player has.
     */
    private static void togglePickup(EntityPlayerMP player, MiniTerminalRequestPacket request, Session session) {
        ItemStack stack = requestedTerminal(player, request, session);
        if (stack == null) {
            return;
        }

        boolean enabled = !ItemMEMiniPortableTerminal.isPickupToMEEnabled(stack);
        if (enabled) {
            IntList slots = ItemMEMiniPortableTerminal.getTerminalSlots(player);
            for (int i = 0; i < slots.size(); i++) {
                ItemStack other = ItemMEMiniPortableTerminal.getTerminalStack(player, slots.getInt(i));
                if (other != stack && ItemMEMiniPortableTerminal.isPickupToMEEnabled(other)) {
                    ItemMEMiniPortableTerminal.setPickupToMEEnabled(other, false);
                }
            }
        }

        ItemMEMiniPortableTerminal.setPickupToMEEnabled(stack, enabled);
        MiniTerminalTransferService.synchronize(player);
    }

    private static void settings(EntityPlayerMP player, MiniTerminalRequestPacket request, Session session) {
        ItemStack stack = requestedTerminal(player, request, session);
        if (stack == null) {
            return;
        }

        IConfigManager config = ((IWirelessTermHandler) stack.getItem()).getConfigManager(stack);
        config.putSetting(Settings.SORT_BY, request.sortOrder);
        config.putSetting(Settings.SORT_DIRECTION, request.sortDirection);
        config.putSetting(Settings.VIEW_MODE, request.viewMode);

        // Store the requested type filters; items always stay enabled.
        if (session != null && session.stack == stack) {
            Reference2BooleanMap<IAEStackType<?>> filters = new Reference2BooleanOpenHashMap<>(request.typeFilters);
            filters.put(AEItemStackType.ITEM_STACK_TYPE, true);
            session.terminal.updateTypeFilters(filters);
        } else {
            TerminalSettings terminalSettings = new TerminalSettings();
            terminalSettings.readFromNBT(stack.getTagCompound());
            AEStackTypeFilter filters = terminalSettings.getFilters(player);
            for (Reference2BooleanMap.Entry<IAEStackType<?>> entry : request.typeFilters.reference2BooleanEntrySet()) {
                filters.setEnabled(entry.getKey(), entry.getBooleanValue());
            }
            filters.setEnabled(AEItemStackType.ITEM_STACK_TYPE, true);
            terminalSettings.writeToNBT(stack);
        }

        NBTTagCompound response = message("SETTINGS", request.sessionId);
        response.setString("terminalId", request.terminalId.toString());
        response.setLong("actionId", request.actionId);
        response.setTag("config", configTag(stack, player, config));
        send(player, response);
        MiniTerminalTransferService.synchronize(player);
    }

    /**
     * The slot must hold the named terminal, and the session and action id must be current. A
     * request that fails is dropped without a reply. Passing the check uses up the action id.
     */
    private static ItemStack requestedTerminal(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session) {
        if (!allowedContainer(player) || request.slot < 0
            || ItemMEMiniPortableTerminal.findTerminalSlot(player, request.terminalId) != request.slot) {
            return null;
        }
        if (session == null || session.id != request.sessionId || !session.acceptAction(request)) {
            return null;
        }

        return authoritativeSessionStack(
            player,
            request,
            session,
            ItemMEMiniPortableTerminal.getTerminalStack(player, request.slot));
    }

    /**
     * A terminal held on the cursor is reported before duplicates, since it is not in a slot.
     */
    private static MiniTerminalStatus missingStatus(EntityPlayer player, UUID id) {
        if (id != null && id.equals(ItemMEMiniPortableTerminal.getTerminalId(player.inventory.getItemStack()))) {
            return MiniTerminalStatus.ON_CURSOR;
        }
        return ItemMEMiniPortableTerminal.isTerminalDuplicated(player, id) ? MiniTerminalStatus.AMBIGUOUS
            : MiniTerminalStatus.MISSING;
    }

    private static NBTTagCompound configTag(ItemStack stack, EntityPlayer player, IConfigManager config) {
        NBTTagCompound data = new NBTTagCompound();
        config.writeToNBT(data);
        readTypeFilters(stack, player).writeToNBT(data);
        return data;
    }

    /**
     * When the request names the session's own terminal and slot, the session's stack object is
     * put back and returned, so changes land on the object the session tracks. Null means it could
     * not be put back.
     */
    private static ItemStack authoritativeSessionStack(EntityPlayerMP player, MiniTerminalRequestPacket request,
        Session session, ItemStack current) {
        if (session == null || session.id != request.sessionId || session.slot != request.slot
            || !session.terminalId.equals(request.terminalId)) {
            return current;
        }
        if (!ItemMEMiniPortableTerminal.restoreTerminalStack(player, request.slot, session.stack)) {
            return null;
        }
        return session.stack;
    }

    /**
     * Any existing session is ended and parked first, so reopening the same terminal can resume
     * its catalog. The terminal is chosen in this order: the requested id, the id of the requested
     * slot, the last selected id, then the first terminal found. Every attempt uses up a session
     * id, including failures.
     */
    private static void begin(EntityPlayerMP player, MiniTerminalRequestPacket request) {
        end(player);
        if (!allowedContainer(player) || player.openContainer.windowId != request.windowId) {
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

        UUID preferred = request.terminalId;
        if (preferred == null && request.slot >= 0) {
            preferred = ItemMEMiniPortableTerminal
                .ensureIdentity(ItemMEMiniPortableTerminal.getTerminalStack(player, request.slot), player);
        }
        if (preferred == null) {
            preferred = SELECTED.get(player.getUniqueID());
        }
        if (preferred == null) {
            int candidate = ItemMEMiniPortableTerminal.findFirstTerminalSlot(player);
            if (candidate >= 0) {
                preferred = ItemMEMiniPortableTerminal
                    .ensureIdentity(ItemMEMiniPortableTerminal.getTerminalStack(player, candidate), player);
            }
        }

        long id = ++nextSession;
        int slot = ItemMEMiniPortableTerminal.findTerminalSlot(player, preferred);
        if (slot < 0) {
            sendStatus(
                player,
                id,
                request.requestId,
                slot,
                preferred,
                null,
                missingStatus(player, preferred));
            return;
        }

        SELECTED.put(player.getUniqueID(), preferred);
        ItemStack stack = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);

        ItemMEMiniPortableTerminal.initializePins(stack, player);

        // A FULL request opens the complete AE terminal GUI with this stack instead of a mini session.
        if (request.kind == MiniTerminalRequestPacket.Kind.FULL) {
            AEApi.instance()
                .registries()
                .wireless()
                .openWirelessTerminalGui(stack, player.worldObj, player);
            return;
        }

        // Only an ONLINE session is registered. The status and pins are sent either way, so the
        // client learns why a session failed.
        Session session = new Session(player, id, request.requestId, slot, preferred, stack);
        try {
            MiniTerminalStatus status = session.validate();
            session.validated = status;
            session.validationTick = player.ticksExisted;
            if (status == MiniTerminalStatus.ONLINE) {
                session.catalog = resumeCatalog(player, request, session);
                session.resumed = session.catalog != null;
                if (!session.resumed) {
                    session.catalog = new MiniTerminalCatalog(session.monitors);
                }
                session.terminal.observeCatalog(session.catalog);
                SESSIONS.put(player.getUniqueID(), session);
            }
            session.status(status);
            session.sendPins();
            // Sending the pins may already have ended the session; only a current session sends its catalog.
            if (SESSIONS.get(player.getUniqueID()) == session) {
                session.sendCatalog();
            }
            MiniTerminalTransferService.synchronize(player);
        } finally {
            // Close a session that was never registered or is no longer the current one.
            if (SESSIONS.get(player.getUniqueID()) != session) {
                session.close();
            }
        }
    }

    /**
     * Runs once per player tick, in the END phase, on the server only. Queued output is flushed
     * first. Then an expired parked catalog is dropped and at most one deferred BEGIN is started,
     * and only after that is the current session checked and its catalog sent.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP player)) {
            return;
        }
        MiniTerminalOutbound.flush(player);

        ParkedCatalog parked = PARKED.get(player.getUniqueID());
        if (parked != null && parked.expired(player.ticksExisted)) {
            discardParked(player.getUniqueID());
        }

        RequestBudget budget = BUDGETS.get(player.getUniqueID());
        if (budget != null) {
            MiniTerminalRequestPacket pending = budget.pollBegin(player.ticksExisted);
            if (pending != null) {
                begin(player, pending);
            }
        }

        Session session = SESSIONS.get(player.getUniqueID());
        if (session == null) {
            return;
        }

        MiniTerminalStatus status;
        // A validation is reused for fewer than 5 ticks. One made at tick 100 serves ticks 101 to
        // 104, and tick 105 revalidates.
        if (session.validated != null && player.ticksExisted - session.validationTick < 5) {
            status = session.validated;
        } else {
            status = session.validate();
            session.validated = status;
            session.validationTick = player.ticksExisted;
        }

        // Power is charged in batches. Every 11 ticks the drain rate for the host's range is
        // multiplied by 11; a rate of 0.5 charges 5.5 at once. The simulated draw comes first, so
        // a short grid fails without drawing anything. The counter resets even when the charge
        // fails.
        if (status == MiniTerminalStatus.ONLINE && ++session.energyTicks >= 11) {
            double drain = AEConfig.instance.wireless_getDrainRate(session.host.getRange()) * session.energyTicks;
            session.energyTicks = 0;
            if (session.host.extractAEPower(drain, Actionable.SIMULATE, PowerMultiplier.CONFIG) < drain
                || session.host.extractAEPower(drain, Actionable.MODULATE, PowerMultiplier.CONFIG) < drain) {
                status = MiniTerminalStatus.NO_POWER;
            }
        }

        if (status != MiniTerminalStatus.ONLINE) {
            session.status(status);
            end(player);
        } else {
            session.sendCatalog();
        }
    }

    /**
     * Ends without parking and clears every per-player map, so nothing can be resumed after the
     * player logs out.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player instanceof EntityPlayerMP player) {
            end(player, false);
        }
        discardParked(event.player.getUniqueID());
        SELECTED.remove(event.player.getUniqueID());
        BUDGETS.remove(event.player.getUniqueID());
        MiniTerminalOutbound.forget(event.player.getUniqueID());
        MiniTerminalTransferService.forget(event.player);
    }

    /**
     * LOWEST priority lets handlers at higher priorities see, or cancel, the pickup first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPickup(EntityItemPickupEvent event) {
        MiniTerminalTransferService.pickup(event);
    }

    private static void send(EntityPlayerMP player, NBTTagCompound data) {
        MiniTerminalOutbound.send(player, data);
    }

    private static NBTTagCompound message(String kind, long session) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.setString("kind", kind);
        tag.setLong("session", session);
        return tag;
    }

    private static void sendStatus(EntityPlayerMP player, long session, long requestId, int slot, UUID terminalId,
        ItemStack stack, MiniTerminalStatus status) {
        send(player, statusTag(player, session, requestId, slot, terminalId, stack, status));
    }

    private static NBTTagCompound statusTag(EntityPlayerMP player, long session, long requestId, int slot,
        UUID terminalId, ItemStack stack, MiniTerminalStatus status) {
        NBTTagCompound tag = message("STATUS", session);
        tag.setLong("requestId", requestId);
        tag.setString("status", status.name());
        tag.setInteger("slot", slot);
        if (terminalId != null) {
            tag.setString("terminalId", terminalId.toString());
        }
        if (stack != null) {
            tag.setString("name", stack.getDisplayName());
            IWirelessTermHandler handler = (IWirelessTermHandler) stack.getItem();
            String key = handler.getEncryptionKey(stack);
            tag.setString("network", key == null ? "" : key);
            tag.setTag("config", configTag(stack, player, handler.getConfigManager(stack)));
        }
        return tag;
    }

    private static AEStackTypeFilter readTypeFilters(ItemStack stack, EntityPlayer player) {
        TerminalSettings settings = new TerminalSettings();
        settings.readFromNBT(stack.getTagCompound());
        return settings.getFilters(player);
    }

    private static void sendParts(EntityPlayerMP player, NBTTagCompound header,
        List<MiniTerminalUpdatePacket.Entry> entries, boolean snapshot) {
        MiniTerminalOutbound.sendParts(
            player,
            header,
            entries,
            snapshot,
            MiniTerminalSessionService::failUpdate);
    }

    /**
     * Ends the failing session without parking, so a catalog that could not be encoded is never
     * resumed. STALE with retryTicks 200 tells the client to wait 10 seconds. The message is sent
     * even when that session is no longer current.
     */
    private static void failUpdate(EntityPlayerMP player, long session, Throwable exception) {
        ScienceNotLeisure.LOG.warn("Cannot encode ME mini portable terminal update", exception);
        Session current = SESSIONS.get(player.getUniqueID());
        if (current != null && current.id == session) {
            end(player, false);
        }

        NBTTagCompound failed = message("STATUS", session);
        failed.setString("status", MiniTerminalStatus.STALE.name());
        failed.setInteger("retryTicks", 200);
        send(player, failed);
    }

    /**
     * Limits requests to 64 per 20 ticks and starts at most one session per 10 ticks, keeping only the newest deferred
     * begin request.
     */
    private static class RequestBudget {

        private int tick;
        private int count;
        /**
         * Starting at -10 lets a BEGIN at tick 0 through, since 0 minus -10 is not under 10.
         */
        private int lastBegin = -10;
        private MiniTerminalRequestPacket pendingBegin;

        /**
         * The window restarts after 20 ticks, or if the tick counter went backwards. The 65th
         * request inside one window is refused.
         */
        boolean accept(int now) {
            if (now < tick || now - tick >= 20) {
                tick = now;
                count = 0;
            }
            return ++count <= 64;
        }

        /**
         * The request is stored before the check, so a refused BEGIN stays pending for
         * pollBegin().
         */
        boolean requestBegin(int now, MiniTerminalRequestPacket request) {
            pendingBegin = request;
            if (!acceptBegin(now)) {
                return false;
            }
            pendingBegin = null;
            return true;
        }

        MiniTerminalRequestPacket pollBegin(int now) {
            if (pendingBegin == null || !acceptBegin(now)) {
                return null;
            }

            MiniTerminalRequestPacket request = pendingBegin;
            pendingBegin = null;
            return request;
        }

        void cancelPendingBegin() {
            pendingBegin = null;
        }

        private boolean acceptBegin(int now) {
            // A counter that went backwards is treated as a new window and accepted.
            if (now >= lastBegin && now - lastBegin < 10) {
                return false;
            }

            lastBegin = now;
            return true;
        }
    }

    /**
     * One live view of a terminal for one player. It holds the exact stack object, open container,
     * window id, binding node, grid and storage monitors it started with. validate() treats any
     * later change to them as STALE rather than following it.
     */
    private static class Session {

        final EntityPlayerMP player;
        final long id;
        final long requestId;
        final int slot;
        final UUID terminalId;
        final ItemStack stack;
        final Container container;
        final int windowId;
        final String binding;
        final IGridNode node;
        final IGrid grid;
        final IWirelessTermHandler handler;
        final WirelessTerminalGuiObject host;
        final IMEMonitor<IAEItemStack> monitor;
        final Map<IAEStackType<?>, IMEMonitor<?>> monitors;
        final MiniTerminalMonitorableAdapter terminal;
        MiniTerminalPinSettings pinSettings;
        NBTTagList observedPins;
        NBTTagList observedPinsSource;
        MiniTerminalStatus validated;
        /**
         * Used only together with validated, which starts out null and forces a first validation.
         */
        int validationTick = Integer.MIN_VALUE;
        MiniTerminalCatalog catalog;
        long pinRevision = 1L;
        /**
         * Starts at 0, so valid action ids begin at 1.
         */
        long lastAction;
        int energyTicks;
        int lastResync;
        boolean resumed;

        Session(EntityPlayerMP player, long id, long requestId, int slot, UUID terminalId, ItemStack stack) {
            this.player = player;
            this.id = id;
            this.requestId = requestId;
            this.slot = slot;
            this.terminalId = terminalId;
            this.stack = stack;
            this.container = player.openContainer;
            this.windowId = container.windowId;
            this.handler = (IWirelessTermHandler) stack.getItem();
            this.binding = handler.getEncryptionKey(stack);
            this.node = resolveBindingNode(binding);
            this.grid = node == null ? null : node.getGrid();
            this.host = new WirelessTerminalGuiObject(handler, stack, player, player.worldObj, slot, 0, 0);
            // Items are always enabled in the host's type filter.
            this.host.getTypeFilter(player)
                .put(AEItemStackType.ITEM_STACK_TYPE, true);

            this.terminal = new MiniTerminalMonitorableAdapter(player, host);
            try {
                this.monitor = terminal.getItemMonitor();
                Map<IAEStackType<?>, IMEMonitor<?>> available = new Reference2ObjectOpenHashMap<>();
                for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
                    IMEMonitor<?> typeMonitor = host.getMEMonitor(type);
                    if (typeMonitor != null) {
                        available.put(type, typeMonitor);
                    }
                }
                this.monitors = available;
                this.pinSettings = MiniTerminalPinSettings.read(
                    stack,
                    player,
                    terminal.getCraftingPinsRows(),
                    terminal.getPlayerPinsRows());
                observePins();
            } catch (RuntimeException exception) {
                // Release the adapter if the setup fails.
                terminal.close();
                throw exception;
            }
        }

        /**
         * Checks run in a fixed order: container, then terminal stack, binding, pins, network
         * identity, storage monitors, and only then power, range and permission. A replaced object
         * is reported before the network is ever consulted.
         */
        MiniTerminalStatus validate() {
            if (!allowedContainer(player) || player.openContainer != container
                || container.windowId != windowId) {
                return MiniTerminalStatus.INVALID_CONTAINER;
            }

            ItemStack currentStack = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);
            // Compared by identity. A stack that was swapped for an equal copy in the same slot is
            // accepted only after the original object is put back into the slot.
            if (currentStack != stack) {
                int current = ItemMEMiniPortableTerminal.findTerminalSlot(player, terminalId);
                if (current < 0) {
                    return missingStatus(player, terminalId);
                }
                if (current != slot) {
                    return MiniTerminalStatus.STALE;
                }

                if (!ItemStack.areItemStacksEqual(stack, currentStack)
                    || !ItemMEMiniPortableTerminal.restoreTerminalStack(player, current, stack)) {
                    return MiniTerminalStatus.STALE;
                }
            }

            if (!Objects.equals(binding, handler.getEncryptionKey(stack))) {
                return MiniTerminalStatus.STALE;
            }

            NBTTagList livePins = pinData();
            // A different list object means the stack's NBT was replaced.
            if (livePins != observedPinsSource) {
                // A replaced pin list is accepted only if its content is unchanged.
                if (!observedPins.equals(livePins)) {
                    return MiniTerminalStatus.STALE;
                }
                observedPinsSource = livePins;
            }

            if (binding == null || binding.isEmpty()) {
                return MiniTerminalStatus.UNBOUND;
            }
            IGridNode liveNode = resolveBindingNode(binding);
            if (liveNode == null || grid == null) {
                return MiniTerminalStatus.OFFLINE;
            }
            if (liveNode != node || liveNode.getGrid() != grid) {
                return MiniTerminalStatus.STALE;
            }

            IStorageGrid storage = grid.getCache(IStorageGrid.class);
            // Each check compares monitor objects, so a storage cache that hands out new monitors
            // makes the session STALE even when the contents match.
            if (storage == null || storage.getItemInventory() != monitor || monitor == null) {
                return MiniTerminalStatus.STALE;
            }
            for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
                // Types that had no monitor at setup are stored as absent, so the live storage
                // must also have none for them.
                if (storage.getMEMonitor(type) != monitors.get(type)) {
                    return MiniTerminalStatus.STALE;
                }
            }

            return networkStatus(player, grid, host, SecurityPermissions.EXTRACT);
        }

        boolean permission(SecurityPermissions permission) {
            ISecurityGrid security = grid == null ? null : grid.getCache(ISecurityGrid.class);
            return security != null && security.hasPermission(player, permission);
        }

        void status(MiniTerminalStatus status) {
            NBTTagCompound tag = statusTag(player, id, requestId, slot, terminalId, stack, status);
            if (status == MiniTerminalStatus.ONLINE && catalog != null) {
                tag.setLong("catalogEpoch", catalog.epoch);
                tag.setLong("catalogRevision", catalog.revision);
                tag.setBoolean("resumed", resumed);
            }
            send(player, tag);
        }

        private NBTTagList pinData() {
            return stack.hasTagCompound() ? stack.getTagCompound()
                .getTagList("pins", Constants.NBT.TAG_COMPOUND) : new NBTTagList();
        }

        /**
         * This is passed as a supplier into transfer loops and checked repeatedly during one
         * request. A session that is replaced or loses its container partway through stops the
         * transfer. The cached validation is reused as is; it is computed here only when none
         * exists yet.
         */
        private boolean operationValid(SecurityPermissions permission) {
            if (SESSIONS.get(player.getUniqueID()) != this || player.openContainer != container
                || !container.isPlayerNotUsingContainer(player)) {
                return false;
            }
            if (validated == null) {
                validated = validate();
                validationTick = player.ticksExisted;
            }
            return validated == MiniTerminalStatus.ONLINE && permission(permission);
        }

        private void observePins() {
            observedPinsSource = pinData();
            observedPins = (NBTTagList) observedPinsSource.copy();
        }

        /**
         * The adapter's own pin edits refresh the observed pin snapshot, so validate() does not
         * mistake them for an outside change. Raising pinRevision makes requests sent against the
         * older pin layout resync instead of acting on a shifted index.
         */
        private void recordPinChanges() {
            if (!terminal.consumePinsChanged()) {
                return;
            }

            observePins();
            pinRevision++;
        }

        /**
         * The base revision is read before collect() advances it. The header then carries both
         * values, so the client can tell whether a delta follows the revision it holds.
         */
        void sendCatalog() {
            if (!catalog.canCollect(player.ticksExisted)) {
                return;
            }

            boolean snapshot = catalog.needsSnapshot();
            long base = catalog.revision;
            List<MiniTerminalUpdatePacket.Entry> entries;
            try {
                entries = catalog.collect(player.ticksExisted);
            } catch (IOException exception) {
                failUpdate(player, id, exception);
                return;
            }

            // Empty deltas are not sent.
            if (!snapshot && entries.isEmpty()) {
                return;
            }

            NBTTagCompound header = message("CATALOG", id);
            header.setLong("baseRevision", base);
            header.setLong("revision", catalog.revision);
            sendParts(player, header, entries, snapshot);
        }

        void resync() {
            // A snapshot is always requested, so a throttled resync is still served by a later
            // tick.
            catalog.requestSnapshot();
            int tick = player.ticksExisted;
            // At most one immediate snapshot and pin resend every 20 ticks.
            if (tick < lastResync || tick - lastResync >= 20) {
                lastResync = tick;
                sendCatalog();
                // Pins are sent only if sending the catalog did not end the session.
                if (SESSIONS.get(player.getUniqueID()) == this) {
                    sendPins();
                }
            }
        }

        void sendPins() {
            List<MiniTerminalUpdatePacket.Entry> entries = new ObjectArrayList<>();
            // 288 covers both pin ranges: 0 to 143 for crafting pins and 144 to 287 for player
            // pins.
            for (int index = 0; index < 288; index++) {
                IAEStack<?> pin = terminal.getPin(index);
                if (pin != null) {
                    entries.add(new MiniTerminalUpdatePacket.Entry(index, pin.copy()));
                }
            }
            NBTTagCompound header = message("PINS", id);
            header.setLong("revision", pinRevision);
            header.setInteger("craftingCount", pinSettings.craftingCount());
            header.setInteger("playerCount", pinSettings.playerCount());
            sendParts(player, header, entries, true);
        }

        boolean acceptAction(MiniTerminalRequestPacket request) {
            // Action ids must strictly increase within a session; older or repeated ids are dropped.
            if (request.actionId <= lastAction) {
                return false;
            }
            lastAction = request.actionId;
            return true;
        }

        void updatePinSettings(MiniTerminalRequestPacket request) {
            if (!acceptAction(request)) {
                return;
            }
            // A request made against an older pin layout gets the current pins back instead of
            // being applied.
            if (request.pinRevision != pinRevision) {
                sendPins();
                return;
            }

            try {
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
            if (!acceptAction(request)) {
                return;
            }

            if (!permission(SecurityPermissions.EXTRACT)) {
                return;
            }
            if (request.pinRevision != pinRevision) {
                sendPins();
                return;
            }

            // Only player pins accept dropped stacks.
            int nativePin = request.nativePin;
            if (nativePin < 144 || !isEnabledPin(nativePin, pinSettings)) {
                return;
            }

            // The packet's stack is copied before it is reset, so the pin never holds the
            // request's own object.
            IAEStack<?> offered = request.pinTarget.copy()
                .reset();
            IAEStack<?> previous = terminal.getPin(nativePin);
            // Dropping a stack of the same type as the current pin changes nothing.
            if (previous != null && previous.isSameType(offered)) {
                return;
            }

            try {
                terminal.pin(
                    offered,
                    nativePin,
                    () -> operationValid(SecurityPermissions.EXTRACT));
            } finally {
                recordPinChanges();
                MiniTerminalTransferService.synchronize(player);
            }
            sendPins();
        }

        /**
         * Only main inventory slots 0 to 35 are accepted. The session's own terminal slot is
         * excluded, and terminals are never deposited. An empty clicked slot is allowed only for
         * NATIVE_REGION.
         */
        void inventoryDeposit(MiniTerminalRequestPacket request) {
            if (!acceptAction(request) || request.slot < 0 || request.slot >= 36 || request.slot == slot
                || !permission(SecurityPermissions.INJECT)) {
                return;
            }
            ItemStack offered = player.inventory.mainInventory[request.slot];
            if (offered != null && offered.getItem() instanceof ItemMEMiniPortableTerminal) {
                return;
            }
            if (request.depositMode != MiniTerminalRequestPacket.DepositMode.NATIVE_REGION
                && (offered == null || offered.stackSize <= 0)) {
                return;
            }

            Slot source = container.getSlotFromInventory(player.inventory, request.slot);
            if (source == null || !source.canTakeStack(player)) {
                return;
            }

            List<Slot> sources = switch (request.depositMode) {
                case STACK, ONE -> List.of(source);
                case MATCHING, REGION -> BogoSorterSlots.slotGroup(player, container, source);
                case NATIVE_REGION -> nativeRegionSources(source);
            };
            // A copy is taken before any transfer, because the clicked slot changes while items
            // move. MATCHING compares against the stack as it was when clicked.
            ItemStack selected = offered == null ? null : offered.copy();
            BooleanSupplier valid = () -> operationValid(SecurityPermissions.INJECT);
            try {
                for (Slot candidate : sources) {
                    // Stop as soon as the session is no longer valid.
                    if (!valid.getAsBoolean()) {
                        return;
                    }

                    int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(player, candidate);
                    if (inventorySlot < 0 || !candidate.canTakeStack(player)) {
                        continue;
                    }
                    ItemStack stackInSlot = player.inventory.mainInventory[inventorySlot];
                    if (stackInSlot == null || stackInSlot.stackSize <= 0
                        || stackInSlot.getItem() instanceof ItemMEMiniPortableTerminal) {
                        continue;
                    }
                    if (request.depositMode == MiniTerminalRequestPacket.DepositMode.MATCHING
                        && !stackInSlot.isItemEqual(selected)) {
                        continue;
                    }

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

        private List<Slot> nativeRegionSources(Slot source) {
            List<Slot> slots = new ObjectArrayList<>();
            for (Object entry : container.inventorySlots) {
                Slot candidate = (Slot) entry;
                // Only unpinned slots of the same class as the clicked slot.
                if (candidate.getClass() != source.getClass()
                    || BogoSorterSlots.isPinned(player, container, candidate)) {
                    continue;
                }
                slots.add(candidate);
            }
            return slots;
        }

        /**
         * Only item stacks are extracted. Destinations keep the order of the player's container
         * slots, each inventory index appears once, and slots that refuse the item or are pinned
         * are left out.
         */
        void inventoryExtract(MiniTerminalRequestPacket request) {
            if (!acceptAction(request)) {
                return;
            }

            if (!permission(SecurityPermissions.EXTRACT)) {
                return;
            }
            if (!isTargetRevisionValid(request, catalog.revision, pinRevision)) {
                resync();
                return;
            }
            if (request.nativePin >= 0 && !isEnabledPin(request.nativePin, pinSettings)) {
                return;
            }

            IAEStack<?> selected = request.nativePin >= 0 ? terminal.getPin(request.nativePin)
                : catalog.target(request.entryId);
            if (!(selected instanceof IAEItemStack target)) {
                return;
            }

            IntLinkedOpenHashSet destinations = new IntLinkedOpenHashSet();
            for (Object entry : player.inventoryContainer.inventorySlots) {
                Slot playerSlot = (Slot) entry;
                int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(player, playerSlot);
                if (inventorySlot < 0) {
                    continue;
                }

                // Prefer the open container's slot for this inventory index; fall back to the player inventory slot.
                Slot hostSlot = container.getSlotFromInventory(player.inventory, inventorySlot);
                Slot destination = hostSlot == null ? playerSlot : hostSlot;
                if (!destination.isItemValid(target.getItemStack())) {
                    continue;
                }
                Container destinationContainer = hostSlot == null ? player.inventoryContainer : container;
                if (BogoSorterSlots.isPinned(player, destinationContainer, destination)) {
                    continue;
                }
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
            if (!player.theItemInWorldManager.isCreative() || container != player.inventoryContainer) {
                return;
            }

            player.inventory.setItemStack(ItemStack.copyItemStack(request.creativeCursor));
            try {
                action(request);
            } finally {
                CreativeCursor.returnToClient(player);
            }
        }

        void action(MiniTerminalRequestPacket request) {
            if (!acceptAction(request)) {
                return;
            }

            // Pins are set through PIN_DROP, not as a monitorable action.
            if (request.action == MonitorableAction.SET_PIN) {
                return;
            }

            if (!isTargetRevisionValid(request, catalog.revision, pinRevision)) {
                resync();
                return;
            }

            ItemStack hand = player.inventory.getItemStack();
            int nativePin = request.nativePin;
            if (nativePin >= 0 && !isEnabledPin(nativePin, pinSettings)) {
                return;
            }

            IAEStack<?> pin = nativePin < 0 ? null : terminal.getPin(nativePin);
            if (request.action == MonitorableAction.UNSET_PIN) {
                // Clearing a pin needs an empty cursor, so the cursor is never affected.
                if (nativePin < 0 || hand != null) {
                    return;
                }
                try {
                    terminal.pin(
                        null,
                        nativePin,
                        () -> operationValid(SecurityPermissions.EXTRACT));
                } finally {
                    recordPinChanges();
                    MiniTerminalTransferService.synchronize(player);
                }
                sendPins();
                return;
            }

            IAEStack<?> target = nativePin >= 0 ? (pin == null ? null : pin.copy()) : catalog.target(request.entryId);
            if (request.action == MonitorableAction.AUTO_CRAFT) {
                // Auto-crafting needs an empty cursor and CRAFT permission, and the live entry
                // must still be craftable.
                if (target == null || hand != null || !permission(SecurityPermissions.CRAFT)) {
                    return;
                }

                IAEStack<?> live = catalog.current(target);
                if (live == null || !live.isCraftable()) {
                    return;
                }
                openCrafting(live);
                return;
            }

            // Only these actions go on to a transfer; every other action is dropped.
            switch (request.action) {
                case PICKUP_OR_SET_DOWN, SPLIT_OR_PLACE_SINGLE, SHIFT_CLICK, PICKUP_SINGLE, ROLL_UP, ROLL_DOWN,
                    MOVE_REGION, FILL_SINGLE_CONTAINER, FILL_CONTAINERS, DRAIN_SINGLE_CONTAINER, DRAIN_CONTAINERS -> {
                } default -> {
                    return;
                }
            }

            boolean drain = request.action == MonitorableAction.DRAIN_SINGLE_CONTAINER
                || request.action == MonitorableAction.DRAIN_CONTAINERS;
            boolean fill = request.action == MonitorableAction.FILL_SINGLE_CONTAINER
                || request.action == MonitorableAction.FILL_CONTAINERS;
            if ((drain || fill) && MiniTerminalStackTypes.containerType(hand) == null) {
                return;
            }
            // A fill needs a non-item target whose stack type accepts the held container.
            if (fill && (target == null || target.getStackType() == AEItemStackType.ITEM_STACK_TYPE
                || !target.getStackType()
                    .isContainerItemForType(hand))) {
                return;
            }

            boolean inject = drain || MiniTerminalTransferService.depositsCursor(hand, request.action);
            if (inject && !permission(SecurityPermissions.INJECT)) {
                return;
            }
            if (fill) {
                // A fill uses the live catalog amount rather than the client's copy and stops when
                // nothing is stored.
                target = catalog.current(target);
                if (target == null || target.getStackSize() <= 0) {
                    return;
                }
            }
            // A request without a target continues only when it puts something into the network.
            if (target == null && !inject) {
                return;
            }

            MiniTerminalTransferService.execute(
                player,
                terminal,
                target,
                request.action,
                () -> operationValid(
                    inject ? SecurityPermissions.INJECT
                        : SecurityPermissions.EXTRACT));
        }

        /**
         * The session is ended before the crafting GUI opens, because that GUI replaces the
         * container the session depends on. If the GUI does not open as a crafting-amount screen,
         * the container is closed and the client is sent back to its inventory.
         */
        private void openCrafting(IAEStack<?> target) {
            if (target == null || !allowedContainer(player)
                || ItemMEMiniPortableTerminal.findTerminalSlot(player, terminalId) != slot) {
                return;
            }

            ItemStack current = ItemMEMiniPortableTerminal.getTerminalStack(player, slot);
            if (current != stack) {
                return;
            }

            // When AE returns to this primary GUI, close the crafting screen and send the client back to its inventory.
            PrimaryGui primary = new PrimaryGui(
                null,
                current.copy(),
                null,
                ForgeDirection.UNKNOWN) {

                private boolean returned;

                @Override
                public void open(EntityPlayer owner) {
                    // The return runs at most once, and only when the player's current container
                    // is an AE sub GUI opened from this exact PrimaryGui.
                    if (!(owner instanceof EntityPlayerMP serverPlayer) || returned
                        || !(serverPlayer.openContainer instanceof AEBaseContainer aeBaseContainer)
                        || !(aeBaseContainer instanceof IContainerSubGui)
                        || aeBaseContainer.getInventoryPlayer().player != serverPlayer
                        || aeBaseContainer.getPrimaryGui() != this) {
                        return;
                    }

                    returned = true;
                    serverPlayer.closeContainer();
                    returnToInventory(serverPlayer);
                }
            };

            IAEStack<?> requested = target.copy();
            // The crafting screen always starts at one item, whatever amount the catalog entry
            // shows.
            requested.setStackSize(1);
            end(player);

            try {
                Platform.openGUI(
                    player,
                    null,
                    ForgeDirection.UNKNOWN,
                    GuiBridge.GUI_CRAFTING_AMOUNT,
                    slot);

                if (player.openContainer instanceof ContainerCraftAmount amount) {
                    amount.setPrimaryGui(primary);
                    amount.setItemToCraft(requested);
                    amount.setInitialCraftAmount(1);
                    amount.detectAndSendChanges();
                    return;
                }
            } catch (RuntimeException exception) {
                ScienceNotLeisure.LOG.error(
                    "Failed to open ME mini portable terminal crafting for {}",
                    player.getCommandSenderName(),
                    exception);
            }

            player.closeContainer();
            returnToInventory(player);
        }

        private void returnToInventory(EntityPlayerMP returned) {
            NBTTagCompound tag = message("RETURN", id);
            tag.setString("terminalId", terminalId.toString());
            tag.setInteger("slot", slot);
            send(returned, tag);
        }

        /**
         * A catalog that refuses to suspend is left attached, so close() disposes of it instead of
         * parking it.
         */
        MiniTerminalCatalog detachCatalog() {
            if (catalog == null || !catalog.suspend()) {
                return null;
            }

            MiniTerminalCatalog detached = catalog;
            catalog = null;
            return detached;
        }

        /**
         * The adapter is closed even when closing the catalog throws.
         */
        void close() {
            try {
                if (catalog != null) {
                    catalog.close();
                }
            } finally {
                terminal.close();
            }
        }
    }

    /**
     * A catalog kept after its session ended, so that a matching new session can resume it.
     */
    private record ParkedCatalog(UUID terminalId, String binding, MiniTerminalCatalog catalog, int tick) {

        boolean expired(int now) {
            // A catalog parked at tick 500 can still be resumed at tick 1700 and expires at 1701.
            // A tick counter that went backwards expires it at once.
            return now < tick || now - tick > PARK_TICKS;
        }
    }
}
