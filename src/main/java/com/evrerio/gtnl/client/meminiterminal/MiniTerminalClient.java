/*
 * Client-side controller for a floating ME mini terminal panel that is attached to ordinary
 * container screens. Screen-open, GUI-init and client-tick events attach, detach and re-check the
 * panel. While the panel is showing and expanded, a server session is opened with request packets,
 * and incoming update packets are routed into a per-terminal model. All state is static and shared
 * by every method, and any change of network connection resets it. A session starts with begin(),
 * becomes live when a matching STATUS reply arrives, and ends through closeSession(), which
 * retires its id so that later packets for it are dropped.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.implementations.guiobjects.IPortableCell;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.AEBaseGui;
import appeng.container.AEBaseContainer;
import appeng.helpers.IPinsHandler;

import codechicken.nei.guihook.GuiContainerManager;
import codechicken.nei.recipe.GuiRecipe;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.screen.OpenScreenEvent;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowHost;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindows;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;
import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;
import com.evrerio.gtnl.compat.bogosorter.MiniTerminalBogoCompat;
import com.evrerio.gtnl.config.MiniTerminalClientConfig;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;
import net.minecraftforge.client.event.GuiScreenEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class MiniTerminalClient {

    /**
     * At most 8 models are kept, keyed by terminal id and ordered from least to most recently
     * used. model() moves a hit to the end, and cacheView drops the first entry when a ninth is
     * added. The key is null while no terminal is selected.
     */
    private static final int MAX_CACHED_VIEWS = 8;
    private static final Object2ObjectLinkedOpenHashMap<UUID, MiniTerminalModel> VIEWS = new Object2ObjectLinkedOpenHashMap<>(
            MAX_CACHED_VIEWS);
    private static final MiniTerminalLayout LAYOUT = new MiniTerminalLayout();
    /**
     * Ids of ended sessions, so that receive can ignore late packets for them; retire keeps only
     * the newest 128.
     */
    private static final LongLinkedOpenHashSet RETIRED_SESSIONS = new LongLinkedOpenHashSet();
    /**
     * The last seen client network handler; checkConnection compares it by identity to detect a
     * new connection.
     */
    private static net.minecraft.client.network.NetHandlerPlayClient connection;
    private static MiniTerminalInventoryPanel overlay;

    /**
     * Id of the chosen terminal. When it is null, the first terminal in the inventory is used
     * until a STATUS reply names one.
     */
    private static UUID selected;
    private static int selectedSlot = -1;
    /**
     * Server session id, where 0 means no live session.
     */
    private static long session;
    /**
     * The most recently closed session and its model, kept because CATALOG packets for it may
     * still arrive after closeSession.
     */
    private static long trailingSession;
    private static MiniTerminalModel trailingModel;
    /**
     * Counters that are incremented before each send: action for every request that carries an
     * action id, and requestId for each begin, which STATUS replies must echo.
     */
    private static long action;
    private static long requestId;
    /**
     * The container and window id that were open when the session began; the session counts as
     * usable only while both are unchanged.
     */
    private static Container sessionContainer;
    private static int sessionWindowId;
    /**
     * retryTicks counts down to the next begin while offline; sessionTicks counts up while a begin
     * or load is outstanding and forces a timeout at 100.
     */
    private static int retryTicks;
    private static int sessionTicks;
    /**
     * Set when the panel attaches or the container changes, which permits ensureSession to call
     * begin; closeSession clears it.
     */
    private static boolean sessionPrepared;
    private static boolean collapsed;
    private static boolean cachedPickupToME;
    private static boolean waiting;
    /**
     * Only one pin-settings request is in flight at a time, and it is resent every 40 ticks until
     * a final PINS packet confirms it.
     */
    private static boolean pinSettingsPending;
    private static int pinSettingsPendingTicks;
    private static MiniTerminalPinSettings requestedPins;
    private static long requestedPinRevision;
    private static int settingsRetryTicks;
    /**
     * Last values reported by a STATUS reply, used by status() and description().
     */
    private static String status = "OFFLINE";
    private static String name = "ME";
    private static String network = "";

    /**
     * Must run before the events below: it restores the saved layout, exposes the current overlay
     * to the floating window system and hooks NEI slot clicks.
     */
    public static void init() {
        MiniTerminalClientConfig.restore(LAYOUT);
        FloatingWindows.register(MiniTerminalClient::overlay);
        GuiContainerManager.addSlotClickHandler(new MiniTerminalNEIAdapter());
    }

    /**
     * Every new screen tears down the panel and session; the InitGui handlers then reattach to the
     * new screen if it qualifies.
     */
    @SubscribeEvent
    public static void open(OpenScreenEvent event) {
        MiniTerminalClientConfig.saveWindow(LAYOUT);
        checkConnection();
        if (selected != null && event.getScreen() instanceof GuiContainer) {
            Container container = ((GuiContainer) event.getScreen()).field_147002_h;
            if (container instanceof AEBaseContainer) {
                Object target = ((AEBaseContainer) container).getTarget();
                // When an AE screen is opening for the selected terminal's own portable cell, the
                // model hands off its settings before the session closes.
                if (target instanceof IPortableCell cell && selected.equals(
                        ItemMEMiniPortableTerminal.getTerminalId(cell.getItemStack()))) {
                    model().handOffSettings();
                }
            }
        }
        if (session != 0 || waiting || sessionPrepared) closeSession();
        if (overlay != null) overlay.detach();
        overlay = null;
    }

    /**
     * Non-ModularUI screens are attached at highest priority and ModularUI screens at lowest, so
     * each screen is attached by exactly one of the two handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void initGui(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.gui instanceof IMuiScreen)) attachPanel(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void initNativePanel(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event.gui instanceof IMuiScreen) attachPanel(event);
    }

    private static void attachPanel(GuiScreenEvent.InitGuiEvent.Post event) {
        checkConnection();
        attachPanel(event.gui);
    }

    /**
     * The panel only goes on the screen that is currently shown, and only when no panel exists
     * yet. The player inventory is skipped in creative mode and the creative inventory outside it.
     * AE screens, NEI recipe screens and screens the sorter compat counts as terminals are also
     * skipped.
     */
    private static void attachPanel(GuiScreen screen) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r != screen || overlay != null || !(screen instanceof GuiContainer gui)
                || minecraft.field_71439_g == null || minecraft.field_71442_b == null
                || screen instanceof GuiInventory && minecraft.field_71442_b.func_78758_h()
                || screen instanceof GuiContainerCreative && !minecraft.field_71442_b.func_78758_h()
                || isAEInterface(gui) || screen instanceof GuiRecipe
                || MiniTerminalBogoCompat.isTerminalScreen(gui)) return;
        int slot = findSelectedSlot();
        // A terminal may be present even when the selected id is not found; in that case the panel
        // still attaches, with selectedSlot set to -1.
        if (slot < 0 && !hasMiniTerminal()) return;
        if (selected == null && slot >= 0) selected = ItemMEMiniPortableTerminal
                .getTerminalId(ItemMEMiniPortableTerminal.getTerminalStack(minecraft.field_71439_g, slot));
        selectedSlot = slot;
        MiniTerminalModel model = model();
        // Settings are read from the item only when the selected terminal was found, so a missing
        // terminal keeps the cached model's settings.
        if (slot >= 0)
            model.readSettings(ItemMEMiniPortableTerminal.getTerminalStack(minecraft.field_71439_g, slot));
        model.beginSession();
        FloatingWindowHost<MiniTerminalInventoryPanel> host = FloatingWindowHost.create(gui,
                "me_mini_portable_terminal", s -> new MiniTerminalInventoryPanel(s, model),
                panel -> panel.setModel(model));
        overlay = host.panel();
        host.open();
        cachedPickupToME = readPickupToME();
        // The session is not started here; sessionPrepared lets ensureSession begin it on the next
        // tick, and retryTicks 0 allows an immediate retry if it fails.
        sessionPrepared = true;
        retryTicks = 0;
    }

    /**
     * Closing a stale panel that is no longer the current overlay must not tear down the newer
     * one, hence the identity check.
     */
    static void closeOverlay(MiniTerminalInventoryPanel closing) {
        checkConnection();
        if (overlay != closing) return;
        MiniTerminalClientConfig.saveWindow(LAYOUT);
        closeSession();
        overlay = null;
    }

    /**
     * Counts as an AE screen if the GUI itself or its container is an AE type.
     */
    private static boolean isAEInterface(GuiContainer gui) {
        return gui instanceof AEBaseGui
                || gui instanceof IPinsHandler
                || gui != null && gui.field_147002_h instanceof AEBaseContainer;
    }

    /**
     * Runs at tick end in this order: validity checks, reattachment when the shown screen changed,
     * container change, layout and settings upkeep, then session timeout and offline retry.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        checkConnection();
        Minecraft minecraft = Minecraft.func_71410_x();
        if (overlay != null && !overlay.isValid()) closeOverlay(overlay);
        // If the last terminal leaves the inventory while the panel is showing, the window is
        // closed.
        if (overlay != null && minecraft.field_71462_r == overlay.inventory() && !hasMiniTerminal()) {
            MiniTerminalInventoryPanel closing = overlay;
            closing.closeWindow();
            closeOverlay(closing);
        }
        // Covers screens that changed without the panel following. It drops the old panel and
        // tries to attach to whatever screen is now shown.
        if (overlay == null || minecraft.field_71462_r != overlay.inventory()) {
            MiniTerminalClientConfig.saveWindow(LAYOUT);
            if (session != 0 || waiting || sessionPrepared) closeSession();
            if (overlay != null) overlay.detach();
            overlay = null;
            if (minecraft.field_71462_r != null && hasMiniTerminal()) attachPanel(minecraft.field_71462_r);
            return;
        }
        // The screen stayed the same but its container or window id changed, so the old session is
        // closed and re-prepared for the new container.
        if (sessionContainer != null && !hasCurrentContainer()) {
            closeSession();
            sessionPrepared = true;
            retryTicks = 0;
        }
        overlay.syncLayout();
        cachedPickupToME = readPickupToME();
        ensureSession();
        // Not saved while a mouse button is held, so a drag is not written out on every tick.
        if (!Mouse.isButtonDown(0) && !Mouse.isButtonDown(1))
            MiniTerminalClientConfig.saveWindow(LAYOUT);
        model().update();
        if (model().hasPendingSettings()) {
            // Unacknowledged settings are resent every 40 ticks without marking them as a new
            // change.
            if (++settingsRetryTicks >= 40) submitSettings(false);
        } else settingsRetryTicks = 0;
        if (pinSettingsPending && ++pinSettingsPendingTicks >= 40) submitPinSettings();
        if (!overlay.layout().expanded()) {
            closeSession();
            return;
        }
        // Waiting for a STATUS reply, or a live session still loading, for 100 ticks counts as a
        // timeout. The session is then closed and a retry is scheduled 20 ticks later.
        if (waiting || session != 0 && model().isLoading()) {
            if (++sessionTicks >= 100) {
                closeSession();
                model().retryAfterTimeout();
                retryTicks = 20;
            }
            return;
        }
        sessionTicks = 0;
        // Offline retry: for example, with retryTicks at 20, begin runs on the 20th tick that
        // reaches this line.
        if (!collapsed && !model().isOnline() && --retryTicks <= 0) begin();
    }

    /**
     * A different handler, or null after a disconnect, clears all session, selection and model
     * state. The layout, collapsed flag and retryTicks are kept.
     */
    private static void checkConnection() {
        net.minecraft.client.network.NetHandlerPlayClient current = Minecraft.func_71410_x().func_147114_u();
        if (connection == current) return;
        MiniTerminalClientConfig.saveWindow(LAYOUT);
        connection = current;
        session = 0;
        trailingSession = 0;
        trailingModel = null;
        sessionContainer = null;
        action = 0;
        requestId = 0;
        waiting = false;
        sessionPrepared = false;
        sessionTicks = 0;
        pinSettingsPending = false;
        settingsRetryTicks = 0;
        overlay = null;
        selected = null;
        selectedSlot = -1;
        status = "OFFLINE";
        name = "ME";
        network = "";
        RETIRED_SESSIONS.clear();
        VIEWS.clear();
    }

    /**
     * The server is told to end the session only while a connection exists, but the id is always
     * remembered. Adding a 129th id drops the oldest.
     */
    private static void retire(long id) {
        if (id == 0) return;
        if (Minecraft.func_71410_x().func_147114_u() != null)
            ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.end(id));
        RETIRED_SESSIONS.add(id);
        if (RETIRED_SESSIONS.size() > 128) RETIRED_SESSIONS.removeFirstLong();
    }

    private static boolean hasMiniTerminal() {
        var minecraft = net.minecraft.client.Minecraft.func_71410_x();
        return minecraft.field_71439_g != null && ItemMEMiniPortableTerminal
                .findFirstTerminalSlot(minecraft.field_71439_g) >= 0;
    }

    /**
     * Uses the selected id when there is one, otherwise the first terminal slot; -1 when there is
     * no player or no match.
     */
    private static int findSelectedSlot() {
        var minecraft = net.minecraft.client.Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null) return -1;
        return selected != null
                ? ItemMEMiniPortableTerminal.findTerminalSlot(minecraft.field_71439_g, selected)
                : ItemMEMiniPortableTerminal.findFirstTerminalSlot(minecraft.field_71439_g);
    }

    /**
     * Requires the panel to be open on the current screen with a player container and no begin
     * outstanding. Any live session is closed first, so there is at most one.
     */
    public static void begin() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (waiting || minecraft.field_71439_g == null || overlay == null || !overlay.isOpen()
                || minecraft.field_71462_r != overlay.inventory()
                || minecraft.field_71439_g.field_71070_bA == null) return;
        closeSession();
        sessionContainer = minecraft.field_71439_g.field_71070_bA;
        sessionWindowId = sessionContainer.field_75152_c;
        selectedSlot = findSelectedSlot();
        waiting = true;
        MiniTerminalModel view = model();
        view.beginSession();
        retryTicks = 20;
        // A resume is offered only for a known terminal whose model already has a nonzero catalog
        // epoch; otherwise zeros are sent for epoch and revision.
        boolean resumable = selected != null && view.catalogEpoch() != 0;
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.begin(
                selectedSlot,
                selected,
                ++requestId,
                sessionWindowId,
                resumable ? view.catalogEpoch() : 0L,
                resumable ? view.catalogRevision() : 0L));
    }

    /**
     * The session stays bound to the exact container instance and window id that begin recorded.
     */
    private static boolean hasCurrentContainer() {
        var minecraft = Minecraft.func_71410_x();
        return minecraft.field_71439_g != null
                && sessionContainer != null
                && minecraft.field_71439_g.field_71070_bA == sessionContainer
                && sessionContainer.field_75152_c == sessionWindowId;
    }

    /**
     * Gate for every action request: the model is online, a session is live and its container is
     * still open.
     */
    private static boolean connected() {
        return model().isOnline() && session != 0 && hasCurrentContainer();
    }

    /**
     * Starts a session only when one was prepared, the panel is showing and expanded, and nothing
     * is live or pending.
     */
    public static void ensureSession() {
        if (!sessionPrepared || overlay == null
                || Minecraft.func_71410_x().field_71462_r != overlay.inventory()
                || collapsed || !overlay.layout().expanded()
                || session != 0 || waiting) return;
        begin();
    }

    /**
     * A live session is retired and remembered as the trailing session together with its model.
     * Clearing sessionPrepared stops ensureSession from reopening it until the panel or container
     * is re-prepared.
     */
    public static void closeSession() {
        if (session != 0) {
            retire(session);
            trailingSession = session;
            trailingModel = model();
        }
        session = 0;
        sessionContainer = null;
        waiting = false;
        sessionPrepared = false;
        sessionTicks = 0;
        pinSettingsPending = false;
        model().closeSession();
    }

    /**
     * Packets are handled by kind in priority order: RETURN, SETTINGS, late CATALOG for the
     * trailing session, and then kinds that need the panel showing on the session's container.
     */
    public static void receive(NBTTagCompound data, List<MiniTerminalUpdatePacket.Entry> entries) {
        checkConnection();
        Minecraft minecraft = Minecraft.func_71410_x();
        // RETURN opens the creative or survival player inventory to match the current game mode.
        if ("RETURN".equals(data.func_74779_i("kind"))) {
            if (minecraft.field_71439_g != null && minecraft.field_71442_b != null)
                minecraft.func_147108_a(minecraft.field_71442_b.func_78758_h()
                        ? new GuiContainerCreative(minecraft.field_71439_g)
                        : new GuiInventory(minecraft.field_71439_g));
            return;
        }
        long incoming = data.func_74763_f("session");
        String kind = data.func_74779_i("kind");
        if ("SETTINGS".equals(kind)) {
            // SETTINGS updates only a model that is already cached for that terminal id, marking
            // it recently used. A malformed id is ignored.
            try {
                MiniTerminalModel view = VIEWS.getAndMoveToLast(
                        UUID.fromString(data.func_74779_i("terminalId")));
                if (view != null)
                    view.readSettings(data.func_74775_l("config"), data.func_74763_f("actionId"));
            } catch (IllegalArgumentException ignored) {}
            return;
        }
        if ("CATALOG".equals(kind) && incoming != 0 && incoming == trailingSession && incoming != session) {
            if (trailingModel != null) trailingModel.trailingCatalog(data, entries);
            return;
        }
        // With no usable panel, a STATUS reply opens a session nobody wants, so it is ended at
        // once; other kinds are dropped.
        if (overlay == null || minecraft.field_71462_r != overlay.inventory() || !hasCurrentContainer()
                || !overlay.layout().expanded()) {
            if ("STATUS".equals(kind)) retire(incoming);
            return;
        }
        if (RETIRED_SESSIONS.contains(incoming)) return;
        // A STATUS reply for a different session whose requestId is not the latest one is answered
        // with an end.
        if ("STATUS".equals(kind) && incoming != session && data.func_74763_f("requestId") != requestId) {
            retire(incoming);
            return;
        }
        UUID id;
        try {
            id = UUID.fromString(data.func_74779_i("terminalId"));
        } catch (IllegalArgumentException ignored) {
            id = selected;
        }
        if (selected != null && id != null && !selected.equals(id)) {
            if ("STATUS".equals(kind)) retire(incoming);
            return;
        }
        if ("STATUS".equals(kind)) {
            // Accepted only while a begin is outstanding or when it repeats the current session
            // id.
            if (!waiting && incoming != session) {
                retire(incoming);
                return;
            }
            // The model built under the null key is moved to the real terminal id, so nothing
            // loaded before the id was known is lost.
            if (selected == null && id != null) {
                MiniTerminalModel old = model();
                VIEWS.remove(null);
                selected = id;
                cacheView(id, old);
            }
            session = incoming;
            waiting = false;
            selectedSlot = data.func_74762_e("slot");
            status = data.func_74779_i("status");
            // Takes the larger of the local countdown and the server's requested delay.
            retryTicks = Math.max(retryTicks, data.func_74762_e("retryTicks"));
            name = data.func_74779_i("name");
            network = data.func_74779_i("network");
            // Type 10 is the NBT compound tag type.
            if (data.func_150297_b("config", 10))
                model().readSettings(data.func_74775_l("config"));
            // A reply without catalogEpoch is taken as usable; otherwise the model decides, and a
            // rejected catalog triggers a resync request.
            boolean catalogUsable = !data.func_74764_b("catalogEpoch") || model().sessionCatalog(
                    data.func_74763_f("catalogEpoch"),
                    data.func_74767_n("resumed"),
                    data.func_74763_f("catalogRevision"));
            model().status("ONLINE".equals(status), network);
            if (!catalogUsable) ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.resync(session));
            if (model().hasPendingSettings()) submitSettings(false);
            return;
        }
        // CATALOG and PINS apply only to the current live session; a model that rejects an update
        // asks the server to resync.
        if (incoming != session || session == 0) return;
        if ("CATALOG".equals(kind) && !model().catalog(data, entries))
            ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.resync(session));
        else if ("PINS".equals(kind)) {
            if (!model().pins(data, entries))
                ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.resync(session));
            else if (pinSettingsPending && data.func_74767_n("last")) {
                if (model().pinSettings().equals(requestedPins)) pinSettingsPending = false;
                else if (model().pinRevision() != requestedPinRevision) submitPinSettings();
            }
        }
    }

    /**
     * Marks the model with the new action id, so the change stays pending until the server
     * acknowledges it.
     */
    public static void saveSettings() {
        submitSettings(true);
    }

    /**
     * Refreshed on attach, every tick and on terminal switch, so callers avoid an inventory
     * search.
     */
    public static boolean pickupToME() {
        return cachedPickupToME;
    }

    private static boolean readPickupToME() {
        int slot = findSelectedSlot();
        return slot >= 0 && ItemMEMiniPortableTerminal.isPickupToMEEnabled(
                ItemMEMiniPortableTerminal.getTerminalStack(
                        Minecraft.func_71410_x().field_71439_g, slot));
    }

    /**
     * Sends the terminal id from the item currently in the selected slot together with the open
     * window id.
     */
    public static void togglePickupToME() {
        if (!connected()) return;
        int slot = findSelectedSlot();
        if (slot < 0) return;
        UUID terminalId = ItemMEMiniPortableTerminal.getTerminalId(
                ItemMEMiniPortableTerminal.getTerminalStack(
                        Minecraft.func_71410_x().field_71439_g, slot));
        if (terminalId == null) return;
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.pickupToggle(session,
                ++action, slot, terminalId,
                Minecraft.func_71410_x().field_71439_g.field_71070_bA.field_75152_c));
    }

    /**
     * The action id is consumed and the retry timer reset before the slot check, so nothing is
     * sent when the terminal is not found.
     */
    private static void submitSettings(boolean changed) {
        if (!connected()) return;
        MiniTerminalModel view = model();
        long id = ++action;
        settingsRetryTicks = 0;
        if (changed) view.settingsSubmitted(id);
        int slot = findSelectedSlot();
        if (selected == null || slot < 0) return;
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.settings(session, id, slot, selected,
                (SortOrder) view.getSortBy(), (SortDir) view.getSortDir(), (ViewItems) view.getSortDisplay(),
                view.typeFilterFlags(), Minecraft.func_71410_x().field_71439_g.field_71070_bA.field_75152_c));
    }

    /**
     * A new request is ignored while one is pending.
     */
    public static void setPinSettings(MiniTerminalPinSettings settings) {
        if (pinSettingsPending || !connected()) return;
        pinSettingsPending = true;
        requestedPins = settings;
        submitPinSettings();
    }

    /**
     * Records the pin revision that the request was based on, which receive compares against to
     * decide whether to resend.
     */
    private static void submitPinSettings() {
        if (!pinSettingsPending || !connected()) return;
        pinSettingsPendingTicks = 0;
        requestedPinRevision = model().pinRevision();
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.pinSettings(
                session, ++action, requestedPinRevision, requestedPins));
    }

    /**
     * Sends the model's catalog and pin revisions together with the entry id of the target. In the
     * creative inventory in creative mode the cursor stack is attached, and the send is skipped if
     * attaching fails.
     */
    public static void send(appeng.helpers.MonitorableAction intent, IAEStack<?> target,
            int pin) {
        if (!connected()) return;
        MiniTerminalModel model = model();
        MiniTerminalRequestPacket packet = MiniTerminalRequestPacket.action(session,
                ++action, model.catalogRevision(), model.pinRevision(), model.entryId(target),
                pin, intent);
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r instanceof GuiContainerCreative && minecraft.field_71442_b.func_78758_h()
                && !packet.withCreativeCursor(minecraft.field_71439_g.field_71071_by.func_70445_o())) return;
        ScienceNotLeisure.network.sendToServer(packet);
    }

    /**
     * If the stack cannot be encoded, the failure is logged and the player gets a chat message
     * instead.
     */
    static void sendPin(int pin, IAEStack<?> target) {
        if (!connected()) return;
        MiniTerminalModel model = model();
        try {
            ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.pinDrop(session,
                    ++action, model.pinRevision(), pin, target));
        } catch (java.io.IOException exception) {
            ScienceNotLeisure.LOG.warn("Unable to pin NEI stack in ME mini portable terminal", exception);
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                    new net.minecraft.util.ChatComponentTranslation(
                            "gtnl.meminiterminal.pin_failed"));
        }
    }

    /**
     * Un-collapsing resets retryTicks, so an offline panel retries begin on the next tick.
     */
    public static void toggleCollapsed() {
        collapsed = !collapsed;
        if (collapsed) closeSession();
        else retryTicks = 0;
    }

    /**
     * Only left or right clicks. With Space held, click mode 0 or 1 deposits the slot's native
     * region. Without Space, only mode 1 deposits the single stack; for example, a plain mode-0
     * click returns false.
     */
    public static boolean shiftClickToME(net.minecraft.inventory.Slot slot, int mouseButton,
            int clickMode) {
        if (mouseButton != 0 && mouseButton != 1) return false;
        if ((clickMode == 0 || clickMode == 1) && Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
            return sendBogoInventory(slot, MiniTerminalRequestPacket.DepositMode.NATIVE_REGION);
        }
        return clickMode == 1
                && sendBogoInventory(slot, MiniTerminalRequestPacket.DepositMode.STACK);
    }

    /**
     * Returning false leaves the click to normal handling. Once the checks pass it returns true
     * even for an empty slot in STACK mode, consuming the click without sending anything. Mini
     * terminal items themselves are never deposited.
     */
    public static boolean sendBogoInventory(net.minecraft.inventory.Slot slot,
            MiniTerminalRequestPacket.DepositMode mode) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!MiniTerminalClientConfig.shiftClickToME || slot == null
                || minecraft.field_71439_g == null || overlay == null
                || minecraft.field_71462_r != overlay.inventory()
                || overlay.inventory().field_147002_h != minecraft.field_71439_g.field_71070_bA
                || !overlay.layout().expanded() || !containsSlot(minecraft.field_71439_g.field_71070_bA, slot)
                || ItemMEMiniPortableTerminal.isMiniTerminal(slot.func_75211_c())) return false;
        int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(
                minecraft.field_71439_g, slot);
        if (inventorySlot < 0) return false;
        if (!connected()) return false;
        if (!slot.func_75216_d() && mode != MiniTerminalRequestPacket.DepositMode.NATIVE_REGION) return true;
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.inventoryDeposit(
                session, ++action, inventorySlot, mode));
        return true;
    }

    /**
     * Checks the slot's own index first and falls back to a linear search when the index does not
     * match.
     */
    private static boolean containsSlot(Container container,
            net.minecraft.inventory.Slot slot) {
        int index = slot.field_75222_d;
        return index >= 0 && index < container.field_75151_b.size()
                && container.field_75151_b.get(index) == slot
                || container.field_75151_b.contains(slot);
    }

    public static void sendBogoExtract(IAEStack<?> stack, int nativePin, boolean emptyOnly,
            boolean single) {
        if (!connected()) return;
        MiniTerminalModel view = model();
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.inventoryExtract(session, ++action,
                view.catalogRevision(), view.pinRevision(), view.entryId(stack), nativePin,
                emptyOnly, single));
    }

    /**
     * Tries the terminal slots after the current one and wraps around. For example, with slots [3,
     * 7, 9] and the current slot 7 it checks 9 first. If the current slot is not listed, indexOf
     * gives -1 and the search starts at the first slot. The current terminal is tried last, at
     * step equal to the count.
     */
    public static void selectNext() {
        var minecraft = net.minecraft.client.Minecraft.func_71410_x();
        IntList slots = ItemMEMiniPortableTerminal.getTerminalSlots(minecraft.field_71439_g);
        int start = slots.indexOf(findSelectedSlot());
        for (int step = 1; step <= slots.size(); step++) {
            int slot = slots.getInt((start + step) % slots.size());
            ItemStack stack = ItemMEMiniPortableTerminal.getTerminalStack(
                    minecraft.field_71439_g, slot);
            if (!ItemMEMiniPortableTerminal.isMiniTerminal(stack)) continue;
            closeSession();
            selected = ItemMEMiniPortableTerminal.getTerminalId(stack);
            selectedSlot = slot;
            model().readSettings(stack);
            overlay.setModel(model());
            cachedPickupToME = readPickupToME();
            begin();
            retryTicks = 20;
            return;
        }
    }

    public static void openFull() {
        // Pending settings are flushed while the session is still live, because submitSettings
        // needs a connection.
        if (model().hasPendingSettings()) submitSettings(false);
        closeSession();
        ScienceNotLeisure.network.sendToServer(MiniTerminalRequestPacket.openFull(findSelectedSlot(), selected,
                Minecraft.func_71410_x().field_71439_g.field_71070_bA.field_75152_c));
    }

    /**
     * Creates and caches an empty model on a miss, so the result is never null; each call also
     * marks the model as most recently used.
     */
    public static MiniTerminalModel model() {
        MiniTerminalModel view = VIEWS.getAndMoveToLast(selected);
        if (view == null) {
            view = new MiniTerminalModel();
            cacheView(selected, view);
        }
        return view;
    }

    private static void cacheView(UUID id, MiniTerminalModel view) {
        VIEWS.putAndMoveToLast(id, view);
        if (VIEWS.size() > MAX_CACHED_VIEWS) VIEWS.removeFirst();
    }

    public static MiniTerminalInventoryPanel overlay() {
        return overlay;
    }

    /**
     * Returns the panel only when it belongs to the given screen.
     */
    public static MiniTerminalInventoryPanel overlay(GuiScreen gui) {
        return overlay != null && gui == overlay.inventory() ? overlay : null;
    }

    static MiniTerminalLayout layoutState() {
        return LAYOUT;
    }

    public static boolean collapsed() {
        return collapsed;
    }

    public static String status() {
        return model().isLoading() ? "LOADING" : status;
    }

    /**
     * Slot 4 shows as "[5]". Slot 100013 becomes the bauble location with argument 2. With no
     * slot, only the name and network are shown.
     */
    public static String description() {
        if (selectedSlot < 0) return joinNameNetwork(name, network);
        // Slot indices from 100012 upward refer to bauble slots.
        String location = selectedSlot >= 100012
                ? StatCollector.func_74837_a("gtnl.meminiterminal.location.bauble",
                selectedSlot - 100012 + 1)
                : Integer.toString(selectedSlot + 1);
        return joinNameLocationNetwork(name, location, network);
    }

    private static String joinNameNetwork(String name, String network) {
        return name + " " + network;
    }

    private static String joinNameLocationNetwork(String name, String location, String network) {
        return name + " [" + location + "] " + network;
    }
}
