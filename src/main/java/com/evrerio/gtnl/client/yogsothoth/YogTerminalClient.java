/*
 * Keeps the client-side copy of each carried Yog token's terminal list and drives the floating
 * terminal window and world input for those tokens. Server syncs arrive through receive, possibly
 * split into chunks and possibly as slot patches. They land in views keyed by record id, and each
 * change bumps a modification counter that the token and baubles-entry caches check. Screen events
 * attach the window to container screens and detach it again. Tick and input handlers request
 * missing views, send clicks, cycles and drops, and complete pending uses by using the held link
 * item, sometimes while sneaking. All state is static, and checkConnection wipes it whenever the
 * network handler changes, so most entry points call it first.
 */
package com.evrerio.gtnl.client.yogsothoth;

import baubles.common.container.InventoryBaubles;
import baubles.common.lib.PlayerHandler;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.screen.OpenScreenEvent;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowHost;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindows;
import com.evrerio.gtnl.common.packet.CreativeScreenPacket;
import com.evrerio.gtnl.common.packet.YogTerminalActionPacket;
import com.evrerio.gtnl.common.yogsothoth.YogBaublesView;
import com.evrerio.gtnl.common.yogsothoth.YogRecord;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalLocks;
import com.evrerio.gtnl.common.yogsothoth.YogTerminals;
import com.evrerio.gtnl.common.yogsothoth.YogToken;
import com.evrerio.gtnl.config.YogTerminalClientConfig;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Registered for client-side events only; every member is static, so one game client shares a
 * single set of views, caches and window state.
 */
@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class YogTerminalClient {

    /** Floating window layout, restored from and saved to the client config. */
    private static final YogTerminalLayout LAYOUT = new YogTerminalLayout();

    /** What the server last told us about one token's terminals. */
    public static class View {

        final UUID id;
        /**
         * Generation the server reported; view(id, generation) only returns this view to tokens
         * carrying the same generation.
         */
        int generation;
        /**
         * Revision of the last applied sync, -1 until the first one lands.
         */
        long revision = -1L;
        /**
         * Index of the active terminal slot, -1 when none; stored and the baubles entries leave
         * this slot out.
         */
        int active = -1;
        /**
         * When set, windowTokens leaves every token pointing at this view out of the window.
         */
        boolean hidden;
        /** Structure id of the synced storage; a patch for a differing id forces a full sync. */
        long structure = -1L;
        /**
         * Slot-ordered terminals; applyPatch writes into this list in place, so its size is the
         * layout size a patch is checked against.
         */
        final List<ItemStack> terminals = new ObjectArrayList<>();

        View(UUID id) {
            this.id = id;
        }

        /**
         * Any out-of-range index, including the -1 used for "no session", yields null instead of
         * throwing.
         */
        ItemStack get(int index) {
            return index >= 0 && index < terminals.size() ? terminals.get(index) : null;
        }

        int count() {
            return terminals.size();
        }
    }

    /**
     * Views by record id; kept across ticks until pruneViews or a connection change removes them.
     */
    private static final Map<UUID, View> VIEWS = new Object2ObjectOpenHashMap<>();
    /** Reassembly buffers for chunked syncs, keyed by record id. */
    private static final Map<UUID, Assembly> ASSEMBLIES = new Object2ObjectOpenHashMap<>();

    /** Ticks a pending use waits for the held link to point at its record before it is dropped. */
    private static final int USE_RETRY_TICKS = 20;

    /** Interval between requests for the views of carried tokens that have none. */
    private static final int SYNC_INTERVAL_TICKS = 20;

    /**
     * Network handler the current state belongs to; a different handler from Minecraft means a new
     * connection and a full reset.
     */
    private static NetHandlerPlayClient connection;

    /** Ticks since missing views were last requested. */
    private static int syncTicks;

    /**
     * Panel currently attached to a screen, or null; it is cleared on detach, on close and when
     * its screen is no longer current.
     */
    private static YogTerminalPanel window;
    /**
     * Token id chosen through selectNext; selectedToken ignores it once that token is no longer
     * visible.
     */
    private static UUID selected;
    /**
     * System.nanoTime before which further scroll-wheel cycles are ignored.
     */
    private static long nextWheel;
    /** Ticks the attack key has continuously been held. */
    private static int attackHeldTicks;

    /** Opening the click wheel takes this many held ticks. */
    private static final int WHEEL_HOLD_TICKS = 6;

    /** A use waiting for the held link to point at its record. */
    private static PendingUse pendingUse;

    /** The record and entry of the current editing session, or null and -1 without one. */
    private static volatile UUID sessionRecord;
    /**
     * Written from session and from receive, and read by opened and isSessionEntry.
     */
    private static volatile int sessionIndex = -1;

    /**
     * Bumped on every change to VIEWS; the token and entry caches rebuild when their stored copy
     * no longer matches.
     */
    private static long modifications;
    /**
     * Token cache, valid for one world tick, one modification count and the player and world in
     * cachePlayer and cacheWorld.
     */
    private static List<Token> tokensCache;
    private static EntityPlayer cachePlayer;
    private static World cacheWorld;
    /**
     * Window token list, derived from the token list whose identity is kept in windowSource.
     */
    private static List<Token> windowCache;
    private static List<Token> windowSource;
    private static long tokensTime;
    private static long tokensModifications;
    /**
     * Baubles-entry cache, valid for one world tick, one modification count and the baubles
     * inventory in entriesBaubles.
     */
    private static List<YogBaublesView.Entry> entriesCache;
    private static long entriesTime;
    private static long entriesModifications;
    private static InventoryBaubles entriesBaubles;
    /** The screen on top when the use was performed. */
    private static GuiScreen usedFrom;
    /** The screen opened by the use, to detect when it closes. */
    private static GuiScreen sessionScreen;
    /** True between the use and the next screen opening. */
    private static boolean awaitingScreen;
    /** Whether the creative inventory was open last tick. */
    private static boolean creativeScreen;

    /**
     * Restores the window layout, then registers the window factory and the providers other code
     * uses to read stored terminals, baubles entries and the opened entry from this class.
     */
    public static void init() {
        YogTerminalClientConfig.restore(LAYOUT);
        FloatingWindows.register(YogTerminalClient::window);
        YogBaublesView.setClientEntries(YogTerminalClient::carriedEntries);
        YogTerminals.setClient(YogTerminalClient::stored, YogTerminalClient::opened);
    }

    /**
     * Removes views of records no longer carried, except the record of the current session, so
     * opened can still resolve it after its token leaves the inventory.
     */
    private static void pruneViews() {
        Set<UUID> carried = new ObjectOpenHashSet<>();
        for (Token token : tokens()) {
            carried.add(token.id());
        }
        if (VIEWS.keySet().removeIf(id -> !carried.contains(id) && !id.equals(sessionRecord))) modifications++;
    }

    /** Ask for the terminals of any carried token whose view is missing or of another generation. */
    private static void requestMissingViews() {
        // Two carried tokens with the same id cause only one sync request per pass.
        Set<UUID> requested = new ObjectOpenHashSet<>();
        for (Token token : tokens()) {
            if (token.view() != null || !requested.add(token.id())) continue;
            requestSync(token);
        }
    }

    /** A reassembly buffer for one chunked sync, keyed by record id. */
    private static class Assembly {

        long revision;
        NBTTagCompound[] parts;
    }

    /**
     * Reassembles a chunked sync and applies it to the record's view. Each chunk carries the
     * record id, part index, part count and revision. If parts is 3 and chunks 0 and 2 arrive, the
     * method returns until chunk 1 fills the last empty slot. Only then are the terminal lists
     * joined in part order, either applied as a patch or read as a full list, and the view
     * metadata updated.
     */
    public static void receive(NBTTagCompound data) {
        checkConnection();
        UUID id;
        try {
            // A chunk whose id is not a valid UUID is dropped without touching any state.
            id = UUID.fromString(data.func_74779_i("id"));
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // A missing part count reads as 0 and is raised to 1, so such data is handled as a
        // single-chunk sync with part 0.
        int parts = Math.max(1, data.func_74762_e("parts"));
        int part = data.func_74762_e("part");
        if (part < 0 || part >= parts) return;
        long revision = data.func_74763_f("rev");
        Assembly assembly = ASSEMBLIES.get(id);
        // A chunk of another revision or part count starts a new buffer, and chunks already
        // gathered for the old one are discarded.
        if (assembly == null || assembly.revision != revision || assembly.parts.length != parts) {
            assembly = new Assembly();
            assembly.revision = revision;
            assembly.parts = new NBTTagCompound[parts];
            ASSEMBLIES.put(id, assembly);
        }
        assembly.parts[part] = data;
        for (NBTTagCompound received : assembly.parts) {
            if (received == null) return;
        }
        // The buffer is removed before any return below, so a failed patch does not leave a
        // complete assembly behind.
        ASSEMBLIES.remove(id);
        // A first sync for a record creates its view; the defaults (structure -1, empty list) make
        // any patch onto a new view fail the checks below.
        View view = VIEWS.computeIfAbsent(id, View::new);
        NBTTagCompound first = assembly.parts[0];
        int size = first.func_74762_e("size");
        long structure = first.func_74763_f("structure");
        NBTTagList terminals = new NBTTagList();
        for (NBTTagCompound received : assembly.parts) {
            NBTTagList list = received.func_150295_c("terminals", 10);
            for (int index = 0; index < list.func_74745_c(); index++) {
                terminals.func_74742_a(list.func_150305_b(index));
            }
        }
        if (first.func_74767_n("patch")) {
            // A patch applies only onto the layout it was diffed against; anything else means
            // we missed that base, so ask for the whole thing instead of guessing.
            if (view.structure != structure || view.terminals.size() != size
                || !applyPatch(view, terminals)) {
                send(YogTerminalActionPacket.sync(id));
                return;
            }
        }
        else {
            // A full sync rebuilds the terminal list from the joined entries.
            YogRecord.readTerminals(terminals, view.terminals);
        }
        // Metadata changes only after a successful apply; a rejected patch returns above and
        // leaves the old revision and structure in place.
        view.structure = structure;
        view.generation = first.func_74762_e("gen");
        view.revision = revision;
        view.active = first.func_74762_e("active");
        view.hidden = first.func_74767_n("hidden");
        int session = first.func_74762_e("session");
        // A negative session index, or a sync for a record other than the session record, leaves
        // the session entry unchanged.
        if (session >= 0 && id.equals(sessionRecord)) sessionIndex = session;
        modifications++;
    }

    /** Patch the changed slots in place; false = the patch did not match the layout. */
    private static boolean applyPatch(View view, NBTTagList entries) {
        // Entries before a bad one are already written when false is returned; the caller then
        // requests a full sync. A null stack also fails, so a patch cannot empty a slot.
        for (int index = 0; index < entries.func_74745_c(); index++) {
            NBTTagCompound entry = entries.func_150305_b(index);
            int slot = entry.func_74762_e("slot");
            ItemStack stack = ItemStack.func_77949_a(entry);
            if (stack == null || slot < 0 || slot >= view.terminals.size()) return false;
            view.terminals.set(slot, stack);
        }
        return true;
    }

    /**
     * Looks up a view regardless of generation; a null id yields null.
     */
    static View view(UUID id) {
        return id == null ? null : VIEWS.get(id);
    }

    /**
     * The view matching this token's generation, or {@code null} while the server snapshot
     * is still in flight (or absent). A stale or missing view yields nothing until the right
     * one lands — slots are never drawn from the wrong generation.
     */
    static View view(UUID id, int generation) {
        // For a view stored with generation 3, a token of generation 2 gets null until a sync for
        // generation 3 has replaced it.
        View view = id == null ? null : VIEWS.get(id);
        return view != null && view.generation == generation ? view : null;
    }

    /**
     * Lists the non-empty terminals of the matching view, minus the active slot; it is empty while
     * the view is missing or of another generation.
     */
    private static List<ItemStack> stored(UUID id, int generation) {
        View view = view(id, generation);
        if (view == null) return Collections.emptyList();
        List<ItemStack> stored = new ObjectArrayList<>(view.terminals.size());
        for (int index = 0; index < view.terminals.size(); index++) {
            ItemStack stack = view.terminals.get(index);
            if (stack != null && index != view.active) stored.add(stack);
        }
        return stored;
    }

    private static List<YogBaublesView.Entry> carriedEntries(EntityPlayer player,
                                                             InventoryBaubles baubles) {
        // Only the local player has views, so any other player gets no entries.
        if (player != Minecraft.func_71410_x().field_71439_g) return Collections.emptyList();
        checkCacheContext(player);
        // The cache is reused only within the same world tick, with no view change since and the
        // same baubles inventory object.
        long time = player.field_70170_p.func_82737_E();
        if (entriesCache != null && entriesTime == time && entriesModifications == modifications
            && entriesBaubles == baubles) {
            return entriesCache;
        }
        entriesCache = computeEntries(player, baubles);
        entriesTime = time;
        entriesModifications = modifications;
        entriesBaubles = baubles;
        return entriesCache;
    }

    private static List<YogBaublesView.Entry> computeEntries(EntityPlayer player,
                                                            InventoryBaubles baubles) {
        // A linked set keeps the first-found order and lists a view once even when several carried
        // stacks point at the same record.
        Set<View> views = new ObjectLinkedOpenHashSet<>();
        for (int slot = 0; slot < baubles.func_70302_i_(); slot++) {
            addView(views, baubles.func_70301_a(slot));
        }
        for (ItemStack stack : player.field_71071_by.field_70462_a) addView(views, stack);
        if (views.isEmpty()) return Collections.emptyList();
        List<YogBaublesView.Entry> entries = new ObjectArrayList<>();
        for (View view : views) {
            for (int index = 0; index < view.terminals.size(); index++) {
                // The loop index is copied to a final local so each anonymous entry captures its
                // own slot.
                final int entry = index;
                entries.add(new YogBaublesView.Entry() {

                    /** The active slot is hidden. */
                    @Override
                    public ItemStack get() {
                        // Reads the view on every call, so a later sync into the same View object
                        // shows up without rebuilding the entries.
                        return entry == view.active ? null : view.get(entry);
                    }

                    /** Read-only on the client. */
                    @Override
                    public void set(EntityPlayer carrier, ItemStack value) {}
                });
            }
        }
        return entries;
    }

    private static void addView(Set<View> views, ItemStack stack) {
        YogToken.Link link = YogToken.link(stack);
        // A Yog token is resolved by its own id and generation; any other stack only through its
        // link, if it has one.
        View view = YogToken.isYog(stack)
            ? view(YogToken.id(stack), YogToken.generation(stack))
            : link == null ? null : view(link.id(), link.generation());
        if (view != null) views.add(view);
    }

    /**
     * Clearing the record always resets the index to -1, whatever index is passed.
     */
    public static void session(UUID record, int index) {
        sessionRecord = record;
        sessionIndex = record == null ? -1 : index;
    }

    /** The entry of the current session, for the local player only. */
    private static ItemStack opened(EntityPlayer player) {
        // The volatile record is read once, so the null check and the lookup use the same value.
        UUID record = sessionRecord;
        if (record == null || player != Minecraft.func_71410_x().field_71439_g) return null;
        View view = VIEWS.get(record);
        return view == null ? null : view.get(sessionIndex);
    }

    /**
     * Runs on every tick start and before most entry points. The first call, and any call after
     * the handler changes (including to or from null), clears views, chunk buffers, caches,
     * window, selection, pending use, session, screen tracking and client locks.
     */
    private static void checkConnection() {
        checkCacheContext(Minecraft.func_71410_x().field_71439_g);
        NetHandlerPlayClient current = Minecraft.func_71410_x().func_147114_u();
        if (connection == current) return;
        connection = current;
        VIEWS.clear();
        ASSEMBLIES.clear();
        modifications++;
        syncTicks = 0;
        invalidateCaches();
        if (window != null) window.detach();
        window = null;
        selected = null;
        pendingUse = null;
        session(null, -1);
        creativeScreen = false;
        awaitingScreen = false;
        sessionScreen = null;
        YogTerminalLocks.clearClient();
    }

    /**
     * Caches built for one player or world must not be reused for another, so any change in either
     * drops them.
     */
    private static void checkCacheContext(EntityPlayer player) {
        World world = player == null ? null : player.field_70170_p;
        if (cachePlayer == player && cacheWorld == world) return;
        cachePlayer = player;
        cacheWorld = world;
        invalidateCaches();
    }

    private static void invalidateCaches() {
        tokensCache = null;
        windowCache = null;
        windowSource = null;
        entriesCache = null;
        entriesBaubles = null;
    }

    /**
     * Location is the main-inventory slot index, or 100 plus the baubles slot; disguised is true
     * for stacks that only carry a link.
     */
    record Token(UUID id, int generation, int location, ItemStack stack, boolean disguised) {

        View view() {
            return YogTerminalClient.view(id, generation);
        }
    }

    /** All Yog tokens the player carries: main inventory, then baubles. */
    static List<Token> tokens() {
        // Rescans at most once per world tick unless views change in between; without a local
        // player the result is empty.
        Minecraft mc = Minecraft.func_71410_x();
        checkCacheContext(mc.field_71439_g);
        if (mc.field_71439_g == null) return Collections.emptyList();
        long time = mc.field_71439_g.field_70170_p.func_82737_E();
        if (tokensCache == null || tokensTime != time || tokensModifications != modifications) {
            tokensCache = Collections.unmodifiableList(scanTokens(mc));
            tokensTime = time;
            tokensModifications = modifications;
        }
        return tokensCache;
    }

    /**
     * Scans the main inventory first and then the baubles, so bauble tokens always follow
     * main-inventory ones in the list.
     */
    private static List<Token> scanTokens(Minecraft mc) {
        List<Token> tokens = new ObjectArrayList<>();
        ItemStack[] main = mc.field_71439_g.field_71071_by.field_70462_a;
        for (int slot = 0; slot < main.length; slot++) {
            addToken(tokens, main[slot], slot);
        }
        InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(mc.field_71439_g);
        if (baubles != null) {
            for (int slot = 0; slot < baubles.func_70302_i_(); slot++) {
                // The offset of 100 keeps bauble locations apart from main slot indices, so
                // comparisons with the hotbar index never match a bauble.
                addToken(tokens, baubles.func_70301_a(slot), 100 + slot);
            }
        }
        return tokens;
    }

    private static void addToken(List<Token> tokens, ItemStack stack, int location) {
        if (YogToken.isYog(stack)) {
            tokens.add(new Token(YogToken.id(stack), YogToken.generation(stack), location, stack, false));
        }
        else {
            YogToken.Link link = YogToken.link(stack);
            if (link != null) tokens.add(new Token(link.id(), link.generation(), location, stack, true));
        }
    }

    /** {@link #tokens} with hidden tokens excluded — what the window actually tracks. */
    static List<Token> windowTokens() {
        // The filtered list is reused as long as tokens() returns the same list instance, which
        // holds until that cache is rebuilt.
        List<Token> tokens = tokens();
        if (windowCache != null && windowSource == tokens) return windowCache;
        List<Token> visible = new ObjectArrayList<>(tokens);
        // Tokens with no loaded view stay visible; only a loaded view with hidden set removes a
        // token.
        visible.removeIf(token -> token.view() != null && token.view().hidden);
        windowCache = Collections.unmodifiableList(visible);
        windowSource = tokens;
        return windowCache;
    }

    static Token token(UUID id) {
        if (id == null) return null;
        for (Token token : tokens()) {
            if (id.equals(token.id())) return token;
        }
        return null;
    }

    /**
     * The token the window tracks: the selected one while it is still visible, otherwise
     * the one in the current hotbar slot, otherwise the first one in the baubles, otherwise
     * the first one found.
     */
    static Token selectedToken() {
        // With visible tokens in main slot 20 and baubles slots 101 and 102, and hotbar slot 3
        // held, nothing matches the hand. Best starts at 20, moves to 101 as the first bauble
        // token and stays there, so 101 is returned.
        List<Token> tokens = windowTokens();
        if (tokens.isEmpty()) return null;
        if (selected != null) {
            for (Token token : tokens) {
                if (selected.equals(token.id())) return token;
            }
        }
        Minecraft mc = Minecraft.func_71410_x();
        int hand = mc.field_71439_g.field_71071_by.field_70461_c;
        Token best = tokens.get(0);
        for (Token token : tokens) {
            if (token.location() == hand) return token;
            // Best switches only once, from a main-inventory token to the first bauble token.
            if (token.location() >= 100 && best.location() < 100) best = token;
        }
        return best;
    }

    /** Switch to the next carried token, fetching its terminals. */
    static void selectNext() {
        // Wraps around: with three tokens and the third selected, index 2 + 1 mod 3 picks the
        // first.
        List<Token> tokens = windowTokens();
        if (tokens.size() < 2) return;
        Token current = selectedToken();
        int index = tokens.indexOf(current);
        Token next = tokens.get((index + 1) % tokens.size());
        selected = next.id();
        requestSync(next);
    }

    /**
     * A null token or id sends nothing.
     */
    static void requestSync(Token token) {
        if (token == null || token.id() == null) return;
        ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.sync(token.id()));
    }

    /**
     * True only for the entry currently open in a session; a view whose id is not the session
     * record never matches.
     */
    static boolean isSessionEntry(View view, int index) {
        return view.id.equals(sessionRecord) && index == sessionIndex;
    }

    /** The floating window, if it is drawn on this screen. */
    public static YogTerminalPanel window(GuiScreen gui) {
        // The panel belongs to one inventory screen, so any other screen gets null.
        return window != null && gui == window.inventory() ? window : null;
    }

    static YogTerminalLayout layout() {
        return LAYOUT;
    }

    /** Whether the window is collapsed. */
    static boolean collapsed() {
        return YogTerminalClientConfig.collapsed;
    }

    /** Ask the server to toggle this carried token's window. */
    static void toggleWindow(Token token) {
        if (token == null) return;
        send(YogTerminalActionPacket.toggleWindow(token.id(), token.location()));
    }

    /** Flip and persist the collapsed state. */
    static void toggleCollapsed() {
        YogTerminalClientConfig.setCollapsed(!YogTerminalClientConfig.collapsed);
    }

    static void saveWindow() {
        YogTerminalClientConfig.saveWindow(LAYOUT);
    }

    /** Called by the panel when it closes; ignored if it is no longer the current window. */
    static void closeWindow(YogTerminalPanel closing) {
        // A close from a panel that has already been replaced must not save or clear the newer
        // window.
        if (window != closing) return;
        saveWindow();
        window = null;
    }

    /**
     * Runs before a screen opens. It saves the layout and drops the panel, so the old panel never
     * outlives its screen.
     */
    @SubscribeEvent
    public static void open(OpenScreenEvent event) {
        // Detach from the old screen; the window reattaches once the new one initializes.
        checkConnection();
        saveWindow();
        if (window != null) window.detach();
        window = null;
    }

    // Plain screens attach at highest priority, ModularUI screens at lowest.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void initGui(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.gui instanceof IMuiScreen)) attach(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void initNativeGui(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event.gui instanceof IMuiScreen) attach(event);
    }

    /**
     * Checks the connection before attaching, since this can run before the first tick of a new
     * connection.
     */
    private static void attach(GuiScreenEvent.InitGuiEvent.Post event) {
        checkConnection();
        attach(event.gui);
    }

    private static void attach(GuiScreen gui) {
        Minecraft mc = Minecraft.func_71410_x();
        // Attaches only to the current screen, only when no panel exists, never to the terminal's
        // own screens, only to container screens, and only with a player and controller. The
        // survival inventory is skipped in creative mode, and the creative inventory outside it.
        if (mc.field_71462_r != gui || window != null || YogTerminalScreenWidgets.isScreen(gui)
            || !(gui instanceof GuiContainer inventory) || mc.field_71439_g == null
            || mc.field_71442_b == null
            || gui instanceof GuiInventory && mc.field_71442_b.func_78758_h()
            || gui instanceof GuiContainerCreative && !mc.field_71442_b.func_78758_h()) return;
        Token token = selectedToken();
        if (token == null) return;
        // The host is created with a no-op callback; the window tracks whatever selectedToken
        // returns.
        FloatingWindowHost<YogTerminalPanel> host = FloatingWindowHost.create(
            inventory,
            "yog_sothoth_terminal",
            YogTerminalPanel::new,
            panel -> {});
        window = host.panel();
        host.open();
        // Fetches the tracked token's terminals as soon as the window opens.
        requestSync(token);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event.phase == TickEvent.Phase.START) {
            checkConnection();
            return;
        }
        // First an invalid panel is dropped, then one whose screen is no longer current is saved
        // and detached, then one with no token left is saved and closed. If no panel remains,
        // attach is tried on the current screen.
        if (window != null && !window.isValid()) window = null;
        if (window != null && mc.field_71462_r != window.inventory()) {
            saveWindow();
            window.detach();
            window = null;
        }
        if (window != null && selectedToken() == null) {
            saveWindow();
            window.closeWindow();
            window = null;
        }
        else if (window == null && mc.field_71462_r != null) attach(mc.field_71462_r);
        // Without a session or a pending use there is no screen to wait for, so a stale wait flag
        // is cleared.
        if (sessionRecord == null && pendingUse == null) awaitingScreen = false;
        if (pendingUse != null) tryUse();
        trackSessionScreen(mc);
        trackWheelHold(mc);
        if (mc.field_71439_g != null) {
            if (++syncTicks >= SYNC_INTERVAL_TICKS) {
                syncTicks = 0;
                requestMissingViews();
            }
            // Drop views for tokens no longer carried.
            if (mc.field_71439_g.field_70173_aa > 0 && mc.field_71439_g.field_70173_aa % 200 == 0) {
                pruneViews();
            }
        }
        // Sends the creative-screen state only when it changes and a player exists.
        boolean creative = mc.field_71462_r instanceof GuiContainerCreative;
        if (creative != creativeScreen && mc.field_71439_g != null) {
            creativeScreen = creative;
            ScienceNotLeisure.network.sendToServer(new CreativeScreenPacket(creative));
        }
    }

    /** Report to the server when the screen opened by a use appears and when it closes. */
    private static void trackSessionScreen(Minecraft mc) {
        // A current screen other than the one open at the use counts as the screen the use opened.
        // The report goes out once, and a second report follows when that screen is no longer
        // current.
        if (awaitingScreen && mc.field_71462_r != null && mc.field_71462_r != usedFrom) {
            awaitingScreen = false;
            sessionScreen = mc.field_71462_r;
            ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.screen(true));
        }
        else if (sessionScreen != null && mc.field_71462_r != sessionScreen) {
            sessionScreen = null;
            ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.screen(false));
        }
    }

    /**
     * Whether the held item is a link, or a Yog token whose view is loaded and holds
     * at least one terminal.
     */
    private static boolean holdsUsable() {
        // Any held link counts as usable; a Yog token counts only once its matching view holds at
        // least one terminal.
        ItemStack held = Minecraft.func_71410_x().field_71439_g.func_70694_bm();
        if (!YogToken.isYog(held)) return YogToken.link(held) != null;
        YogTerminalClient.View view = view(YogToken.id(held), YogToken.generation(held));
        return view != null && view.count() > 0;
    }

    @SubscribeEvent
    public static void keyInput(InputEvent.KeyInputEvent event) {
        handleWorldInput();
    }

    @SubscribeEvent
    public static void mouseInput(InputEvent.MouseInputEvent event) {
        handleWorldInput();
    }

    /**
     * Only runs with no screen open and a Yog token or link in hand.
     */
    private static void handleWorldInput() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r != null || mc.field_71439_g == null) return;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        if (!YogToken.isYog(held) && YogToken.link(held) == null) return;
        if (GuiScreen.func_146272_n() && holdsUsable()) {
            // Shift+drop: one drop-first request per press of the drop key.
            while (mc.field_71474_y.field_74316_C.func_151468_f()) {
                ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.dropFirst());
            }
        }
    }

    /** Holding Attack for {@link #WHEEL_HOLD_TICKS} ticks opens the click wheel. */
    private static void trackWheelHold(Minecraft mc) {
        // Any break (a screen opens, focus is lost, the key is released or the held item is no
        // longer usable) resets the count. Opening fires exactly on the sixth tick; the wheel
        // screen then resets the count on the next tick.
        if (mc.field_71462_r != null || mc.field_71439_g == null || !mc.field_71415_G
            || !mc.field_71474_y.field_74312_F.func_151470_d() || !holdsUsable()) {
            attackHeldTicks = 0;
            return;
        }
        if (++attackHeldTicks == WHEEL_HOLD_TICKS) {
            YogTerminalWheelScreen.open(mc.field_71474_y.field_74312_F);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void leftClick(PlayerInteractEvent event) {
        // Left-clicking a block with a link in hand is cancelled for the local player.
        if (event.action != PlayerInteractEvent.Action.LEFT_CLICK_BLOCK ||
            event.entityPlayer != Minecraft.func_71410_x().field_71439_g || !heldDisguise()) return;
        event.setCanceled(true);
        event.useItem = Event.Result.DENY;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(AttackEntityEvent event) {
        if (event.entityPlayer == Minecraft.func_71410_x().field_71439_g && heldDisguise()) {
            event.setCanceled(true);
        }
    }

    /**
     * True only for a link; a Yog token in hand leaves block clicks and attacks alone.
     */
    private static boolean heldDisguise() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null && YogToken.link(mc.field_71439_g.func_70694_bm()) != null;
    }

    @SubscribeEvent
    public static void mouse(MouseEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r != null || mc.field_71439_g == null) return;
        // A middle-button press with a Yog token or link in hand is cancelled and asks the server
        // to open the terminal screen.
        if (event.button == 2 && event.buttonstate) {
            ItemStack held = mc.field_71439_g.func_70694_bm();
            if (!YogToken.isYog(held) && YogToken.link(held) == null) return;
            event.setCanceled(true);
            send(YogTerminalActionPacket.openScreen());
            return;
        }
        // Wheel cycling requires sneaking and a usable held item; otherwise the scroll goes
        // through unchanged.
        if (event.dwheel == 0 || !mc.field_71439_g.func_70093_af()) return;
        if (!holdsUsable()) return;
        // Scrolls within the throttle window are still cancelled, so they never reach the hotbar.
        event.setCanceled(true);
        long now = System.nanoTime();
        if (now < nextWheel) return;
        // Allows at most one cycle every 100,000,000 ns, which is 100 ms.
        nextWheel = now + 100_000_000L;
        ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.cycle(event.dwheel > 0));
    }

    /** A use waiting for the held link to point at its record. */
    private record PendingUse(UUID record, int index, boolean sneak, int[] ticks) {}

    /**
     * Interact with a grid entry: right-click uses it, left-click sends a click
     * (shift-left extracts); other buttons do nothing.
     */
    static void clickEntry(GuiContainer gui, Token token, int index, int button) {
        // Right-click uses an occupied entry. Shift-left extracts an occupied entry. A plain
        // left-click sends a creative click carrying the cursor stack in the creative inventory in
        // creative mode. It sends a normal click when the screen's container is the player's open
        // container, and otherwise extracts an occupied entry.
        if (token == null) return;
        View view = token.view();
        ItemStack entry = view == null ? null : view.get(index);
        if (button == 1) {
            if (entry != null) use(token, index);
            return;
        }
        if (button != 0) return;

        if (GuiScreen.func_146272_n()) {
            // Shift-left only extracts, so an empty slot has nothing to do.
            if (entry != null) {
                send(YogTerminalActionPacket.click(token.id(), token.location(), index, true));
            }
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        InventoryPlayer inventory = mc.field_71439_g.field_71071_by;
        ItemStack cursor = inventory.func_70445_o();
        // Nothing to move, or the cursor holds something that cannot be stored.
        if (cursor == null && entry == null) return;
        if (cursor != null && !YogToken.isStorable(cursor)) return;
        if (gui instanceof GuiContainerCreative && mc.field_71442_b.func_78758_h()) {
            send(YogTerminalActionPacket.creativeClick(token.id(), token.location(), index, cursor));
        } else if (gui.field_147002_h == mc.field_71439_g.field_71070_bA) {
            send(YogTerminalActionPacket.click(token.id(), token.location(), index, false));
        } else if (entry != null) {
            send(YogTerminalActionPacket.click(token.id(), token.location(), index, true));
        }
    }

    /**
     * Only main-inventory tokens can match, because bauble locations start at 100 and the hand is
     * a hotbar index.
     */
    static Token heldToken() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return null;
        int hand = mc.field_71439_g.field_71071_by.field_70461_c;
        for (Token token : tokens()) {
            if (token.location() == hand) return token;
        }
        return null;
    }

    static void send(YogTerminalActionPacket packet) {
        ScienceNotLeisure.network.sendToServer(packet);
    }

    /** Ask the server to use this entry, passing along whether shift is held. */
    static void use(Token token, int index) {
        // The shift state is read when the request is sent and passed to the server.
        if (token == null || token.id() == null) return;
        ScienceNotLeisure.network.sendToServer(YogTerminalActionPacket.use(
            token.id(),
            token.location(),
            index,
            GuiScreen.func_146272_n()));
    }

    /**
     * The server is ready for the use: perform it once the held link points at the record,
     * retrying for up to {@link #USE_RETRY_TICKS} ticks.
     */
    public static void useReady(UUID record, int index, boolean sneak) {
        // The tick count sits in a one-element array so the immutable record can still be counted
        // up; a new ready replaces any older pending use.
        pendingUse = new PendingUse(record, index, sneak, new int[]{ 0 });
        tryUse();
    }

    /**
     * Tries the pending use. Without a player, controller or pending use the pending use is
     * cleared. If the held item's link does not point at the record, a retry is counted and the
     * method returns. Otherwise the use is cleared, screen tracking is armed and the held item is
     * used.
     */
    private static void tryUse() {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;
        PendingUse use = pendingUse;
        if (player == null || mc.field_71442_b == null || use == null) {
            pendingUse = null;
            return;
        }
        ItemStack held = player.func_70694_bm();
        YogToken.Link link = YogToken.link(held);
        if (link == null || !link.id().equals(use.record())) {
            // The first attempt comes from useReady and one more from each tick end; the use is
            // dropped when the count passes 20, after 21 attempts in all.
            if (++use.ticks()[0] > USE_RETRY_TICKS) {
                pendingUse = null;
            }
            return;
        }
        pendingUse = null;
        // Remembers the screen open now, so trackSessionScreen does not take that same screen for
        // the one the use opens.
        usedFrom = mc.field_71462_r;
        awaitingScreen = true;
        sessionScreen = null;
        // Sneaking is simulated only when requested and the player is not already sneaking; the
        // finally block always undoes it, even if the use throws.
        boolean sneak = use.sneak() && !player.func_70093_af();
        if (sneak) {
            player.field_71174_a.func_147297_a(new C0BPacketEntityAction(player, 1));
            player.func_70095_a(true);
        }
        try {
            // The held item is used through the controller, as a right-click with that item would
            // be.
            mc.field_71442_b.func_78769_a(player, mc.field_71441_e, held);
        }
        finally {
            if (sneak) {
                player.func_70095_a(false);
                player.field_71174_a.func_147297_a(new C0BPacketEntityAction(player, 2));
            }
        }
    }

}
