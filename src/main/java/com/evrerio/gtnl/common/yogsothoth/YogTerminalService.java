/*
 * Keeps Yog-Sothoth terminal records and the items that point at them consistent on the server,
 * moving stored terminals in and out of a player's hand. A disguise puts one stored terminal into
 * a main slot with a link that carries the original token as its base. retract undoes it, and
 * sweep, run from player ticks and after container clicks, reverts links that are stale, have left
 * their home slot or are no longer active. Dropped, tossed or death-dropped items pass through
 * returnDropped. Packet entry points such as click, use, cycle and disguise resolve a record from
 * a location, change it, then call sync, which uses SENT to send deltas. A per-player Session
 * tracks a terminal opened by use and locks slots until the opened container closes or a timeout
 * ends it.
 */
package com.evrerio.gtnl.common.yogsothoth;

import appeng.api.AEApi;

import baubles.common.container.InventoryBaubles;
import baubles.common.lib.PlayerHandler;

import com.cleanroommc.modularui.factory.GuiFactories;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnllib.utils.CreativeCursor;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.IYogTerminal;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;
import com.evrerio.gtnl.common.packet.YogTerminalStatePacket;
import com.evrerio.gtnl.common.packet.YogTerminalSyncPacket;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSets;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.world.WorldEvent;

@EventBusSubscriber
public class YogTerminalService {

    /**
     * A session that has opened no container and got no client screen is ended by updateSession
     * once its tick count exceeds this, so on the 21st tick.
     */
    private static final int USE_TIMEOUT_TICKS = 20;
    /**
     * refresh, and the sweep of open-container slots, run only when the player's field_70173_aa
     * counter is a multiple of this, e.g. ticks 0, 10, 20.
     */
    private static final int REFRESH_INTERVAL = 10;

    /**
     * At most one session per player UUID; startSession's put replaces any earlier one.
     */
    private static final Map<UUID, Session> SESSIONS = new Object2ObjectOpenHashMap<>();
    /**
     * Per player, per record id, the pair {structure, revision} last sent; sync sends a delta
     * since revision only while structure is unchanged, and refresh resends when revision moved.
     */
    private static final Map<UUID, Map<UUID, long[]>> SENT = new Object2ObjectOpenHashMap<>();
    /**
     * Player UUID to ids of records whose active terminal that player holds as a disguise;
     * onWorldLoad rebuilds it from records with a holder and active >= 0.
     */
    private static final Map<UUID, Set<UUID>> HELD = new Object2ObjectOpenHashMap<>();
    /**
     * Places rewritten by sweep while clickDepth is positive, so afterClick can push their new
     * contents to the client.
     */
    private static final List<Place> CLICK_CONVERTED = new ObjectArrayList<>();
    /**
     * Cache for carriedEntries, weakly keyed on the player object; afterClick drops the player's
     * entry.
     */
    private static final Map<EntityPlayer, CarriedEntries> CARRIED = new WeakHashMap<>();
    /**
     * Nesting depth of beforeClick/afterClick on the server; onPlayerTick resets it to 0 if a
     * click left it unbalanced.
     */
    private static int clickDepth;

    /**
     * Slot a stored terminal is being opened from, set only during open(); Integer.MIN_VALUE means
     * none.
     */
    private static int openingSlot = Integer.MIN_VALUE;

    /**
     * State of one use of a stored terminal: the record id, the terminal stack, the container open
     * before use, and the locked main slot indexes. opened holds the container once the open
     * container changes; clientScreen is set when the client reports its own screen.
     */
    public static class Session {

        final UUID record;
        final ItemStack terminal;
        final Container before;
        final IntSet locked;
        Container opened;
        boolean clientScreen;
        /**
         * Active index to restore if the session ends without anything opening; MIN_VALUE means no
         * rollback, and -1 means nothing was active, so rollback only retracts.
         */
        int rollback = Integer.MIN_VALUE;
        int ticks;

        Session(UUID record, ItemStack terminal, Container before, IntSet locked) {
            this.record = record;
            this.terminal = terminal;
            this.before = before;
            this.locked = locked;
        }
    }

    /**
     * One item location: a main slot index, a bauble index, the cursor, or a container Slot; get
     * and set dispatch on kind, so callers read and write any location the same way.
     */
    public static class Place {

        static final int MAIN = 0;
        static final int BAUBLE = 1;
        static final int CURSOR = 2;
        static final int SLOT = 3;

        final EntityPlayer player;
        final int kind;
        final int index;
        final Slot slot;

        private Place(EntityPlayer player, int kind, int index, Slot slot) {
            this.player = player;
            this.kind = kind;
            this.index = index;
            this.slot = slot;
        }

        static Place main(EntityPlayer player, int index) {
            return new Place(player, MAIN, index, null);
        }

        static Place bauble(EntityPlayer player, int index) {
            return new Place(player, BAUBLE, index, null);
        }

        static Place cursor(EntityPlayer player) {
            return new Place(player, CURSOR, -1, null);
        }

        static Place slot(EntityPlayer player, Slot slot) {
            // Slots backed by the player's own field_71071_by within the main array become MAIN
            // places, so isMain can match them against a link's home slot. Any other slot keeps
            // its Slot and uses field_75222_d as its index.
            if (slot.field_75224_c == player.field_71071_by && slot.getSlotIndex() < player.field_71071_by.field_70462_a.length) return main(player,
                slot.getSlotIndex());
            return new Place(player, SLOT, slot.field_75222_d, slot);
        }

        ItemStack get() {
            return switch (kind) {
                case MAIN -> player.field_71071_by.field_70462_a[index];
                case BAUBLE -> {
                    var baubles = PlayerHandler.getPlayerBaubles(player);
                    // A bauble index at or past the inventory size reads as null; set ignores it
                    // the same way.
                    yield baubles == null || index >= baubles.func_70302_i_() ? null : baubles.func_70301_a(index);
                }
                case CURSOR -> player.field_71071_by.func_70445_o();
                default -> slot.func_75211_c();
            };
        }

        void set(ItemStack stack) {
            switch (kind) {
                case MAIN -> player.field_71071_by.func_70299_a(index, stack);
                case BAUBLE -> {
                    var baubles = PlayerHandler.getPlayerBaubles(player);
                    if (baubles != null && index < baubles.func_70302_i_()) baubles.func_70299_a(index, stack);
                }
                case CURSOR -> player.field_71071_by.func_70437_b(stack);
                default -> slot.func_75215_d(stack);
            }
        }

        /**
         * Pushes a change made in place: bauble slots are synced explicitly, main slots mark the
         * inventory changed, and cursor and container-slot places do nothing.
         */
        void changedInPlace() {
            if (kind == BAUBLE) {
                var baubles = PlayerHandler.getPlayerBaubles(player);
                if (baubles != null) baubles.syncSlotToClients(index);
            } else if (kind == MAIN) player.field_71071_by.func_70296_d();
        }

        boolean isMain(int slot) {
            return kind == MAIN && index == slot;
        }
    }

    /**
     * Order is all main slots, then bauble slots if the player has them, then the cursor last;
     * container slots are never included, so sweep appends them itself.
     */
    static List<Place> places(EntityPlayer player) {
        List<Place> places = new ObjectArrayList<>(48);
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) places.add(Place.main(player, i));
        var baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) for (int i = 0; i < baubles.func_70302_i_(); i++) places.add(Place.bauble(player, i));
        places.add(Place.cursor(player));
        return places;
    }

    /**
     * Returns the first place, in places() order, whose storage id equals id; a null id returns
     * null without scanning.
     */
    static Place findToken(EntityPlayer player, UUID id) {
        if (id == null) return null;
        for (Place place : places(player)) if (id.equals(YogToken.storageId(place.get()))) return place;
        return null;
    }

    /**
     * Matches only the current disguise: same id, index equal to record.active and same
     * generation. A leftover link to an earlier active index does not match.
     */
    static Place findLinked(EntityPlayer player, YogRecord record) {
        for (Place place : places(player)) {
            var link = YogToken.link(place.get());
            if (link != null && link.id()
                .equals(record.id) && link.index() == record.active && link.generation() == record.generation) return place;
        }
        return null;
    }

    /**
     * Runs at lowest priority and only for the non-client world whose field_76574_g is 0. SESSIONS
     * and SENT are cleared because they describe the previous load; HELD is rebuilt from the
     * loaded records.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWorldLoad(WorldEvent.Load event) {
        World world = event.world;
        if (world.field_72995_K || world.field_73011_w.field_76574_g != 0) return;
        YogTerminalStorage.load(world);
        SESSIONS.clear();
        SENT.clear();
        HELD.clear();
        for (YogRecord record : YogTerminalStorage.all()) {
            if (record.holder != null && record.active >= 0) HELD.computeIfAbsent(record.holder, k -> new ObjectOpenHashSet<>())
                .add(record.id);
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        World world = event.world;
        if (world.field_72995_K || world.field_73011_w.field_76574_g != 0) return;
        YogTerminalStorage.unload();
        SESSIONS.clear();
        SENT.clear();
        HELD.clear();
    }

    /**
     * Forgetting what was sent makes the next sync for each record use since -1, so a fresh client
     * gets full state.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        SENT.remove(event.player.func_110124_au());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        CreativeCursor.clear(event.player.func_110124_au());
        SESSIONS.remove(event.player.func_110124_au());
        SENT.remove(event.player.func_110124_au());
    }

    /**
     * Acts only in the END phase, for server players, once storage is loaded.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP player) || !YogTerminalStorage.loaded()) return;
        if (clickDepth != 0) {
            clickDepth = 0;
            CLICK_CONVERTED.clear();
        }
        Session session = SESSIONS.get(player.func_110124_au());
        if (session != null) updateSession(player, session);
        // Container slots are swept only every REFRESH_INTERVAL ticks and only when a container
        // other than field_71069_bz is open; the inventory places are swept every tick.
        boolean inContainer = player.field_71070_bA != player.field_71069_bz && player.field_70173_aa % REFRESH_INTERVAL == 0;
        sweep(player, inContainer ? player.field_71070_bA : null);
        if (player.field_70173_aa % REFRESH_INTERVAL == 0) refresh(player);
    }

    /**
     * Fast exits: nothing held and no linked stacks returns at once. With no window, if every link
     * counted is a held disguise sitting at home, the counts match and nothing is scanned. E.g.
     * held {A} with A at home gives links 1 and disguisesInPlace 1, so it skips; a second link on
     * the cursor makes links 2 and forces the full pass.
     */
    static void sweep(EntityPlayer player, Container window) {
        Set<UUID> held = HELD.get(player.func_110124_au());
        int links = countLinks(player);
        if ((held == null || held.isEmpty()) && links == 0) return;
        if (window == null && links == disguisesInPlace(player, held)) return;
        List<Place> places = places(player);
        if (window != null) for (var slot : window.field_75151_b) {
            var place = Place.slot(player, slot);
            if (place.kind == Place.SLOT) places.add(place);
        }
        // The same set object as in HELD, created if absent, so the removals below update HELD
        // directly.
        var carried = HELD.computeIfAbsent(player.func_110124_au(), k -> new ObjectOpenHashSet<>());
        Set<UUID> seen = new ObjectOpenHashSet<>();
        for (Place place : places) {
            ItemStack stack = place.get();
            var link = YogToken.link(stack);
            if (link == null) continue;
            YogRecord record = YogTerminalStorage.get(link.id());
            // The record is gone or its generation moved on, so the link is stripped and the stack
            // stays in place as a plain item.
            if (record == null || record.generation != link.generation()) {
                YogToken.detach(stack);
                converted(place);
                continue;
            }
            // The link refers to the record's current active index and this player is the recorded
            // holder.
            boolean activeHere = record.active == link.index() && player.func_110124_au()
                .equals(record.holder);
            // An active disguise outside its home main slot (cursor, bauble, another slot or a
            // container) is retracted into the record. A link that is not active here is replaced
            // by its base token. Either way the place is reported to afterClick.
            if (!activeHere || !place.isMain(link.home())) {
                if (activeHere) {
                    retract(player, record, place);
                    seen.add(record.id);
                } else place.set(baseOf(link));
                converted(place);
                continue;
            }
            // Keeps the record's entry the very stack in the slot, since disguisesInPlace, sync
            // and rollback compare entries by that stack.
            if (record.terminals.get(link.index()) != stack) record.terminals.set(link.index(), stack);
            seen.add(record.id);
            carried.add(record.id);
        }
        // Ids carried earlier but not seen in this pass mean the disguise left the player. The
        // entry becomes an unlinked copy and active is cleared; the id is dropped from HELD even
        // when its record is missing.
        var stale = carried.iterator();
        while (stale.hasNext()) {
            UUID id = stale.next();
            if (seen.contains(id)) continue;
            YogRecord record = YogTerminalStorage.get(id);
            stale.remove();
            if (record == null || record.active < 0) continue;
            record.terminals.set(record.active, YogToken.unlinkedCopy(record.terminals.get(record.active)));
            record.clearActive();
            record.changed();
        }
    }

    /**
     * Counts stacks carrying the gtnlYogLink tag in main slots, the cursor and baubles, the same
     * places that places() returns.
     */
    private static int countLinks(EntityPlayer player) {
        int links = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) if (hasLink(stack)) links++;
        if (hasLink(player.field_71071_by.func_70445_o())) links++;
        var baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) for (int i = 0; i < baubles.func_70302_i_(); i++) if (hasLink(baubles.func_70301_a(i))) links++;
        return links;
    }

    /**
     * Returns held.size() only if each held record's disguise sits in its home main slot with
     * matching id, index and generation, and is the record's entry itself. Otherwise it returns
     * -1, which never equals a count, so sweep scans. A null set returns 0.
     */
    private static int disguisesInPlace(EntityPlayer player, Set<UUID> held) {
        if (held == null) return 0;
        for (UUID id : held) {
            YogRecord record = YogTerminalStorage.get(id);
            if (record == null || record.active < 0 || record.home < 0 || record.home >= player.field_71071_by.field_70462_a.length) return -1;
            ItemStack stack = player.field_71071_by.field_70462_a[record.home];
            var link = YogToken.link(stack);
            if (link == null || !link.id()
                .equals(id) || link.index() != record.active || link.generation() != record.generation
                || record.terminals.get(record.active) != stack) return -1;
        }
        return held.size();
    }

    private static boolean hasLink(ItemStack stack) {
        return stack != null && stack.func_77978_p() != null && stack.func_77978_p()
            .func_74764_b("gtnlYogLink");
    }

    private static void converted(Place place) {
        if (clickDepth > 0) CLICK_CONVERTED.add(place);
    }

    /**
     * Prefers the base saved in the link. If that is not a Yog item, a new terminal bound to the
     * link's id and generation is built, so the token still points at the record.
     */
    private static ItemStack baseOf(YogToken.Link link) {
        ItemStack base = link.restoreBase();
        if (YogToken.isYog(base)) return base;
        base = new ItemStack(ItemYogSothothTerminal.INSTANCE);
        YogToken.bind(base, link.id(), link.generation());
        return base;
    }

    /**
     * Does nothing when no index is active. If the disguise is found on the player it is swapped
     * back; otherwise the record keeps an unlinked copy of its entry and active is cleared. Either
     * way the id leaves the player's HELD set.
     */
    static void retract(EntityPlayer player, YogRecord record) {
        if (record.active < 0) return;
        Place linked = findLinked(player, record);
        if (linked != null) retract(player, record, linked);
        else {
            record.terminals.set(record.active, YogToken.unlinkedCopy(record.terminals.get(record.active)));
            record.clearActive();
            record.changed();
        }
        Set<UUID> held = HELD.get(player.func_110124_au());
        if (held != null) held.remove(record.id);
    }

    /**
     * Uses record.active, so this must run before clearActive. The stack is detached and written
     * back at the active index, and the place gets record.base, or a rebuilt base if that is null;
     * a stack without a link leaves the place empty.
     */
    private static void retract(EntityPlayer player, YogRecord record, Place token) {
        ItemStack stack = token.get();
        var link = YogToken.link(stack);
        YogToken.detach(stack);
        record.terminals.set(record.active, stack);
        token.set(link == null ? null : record.base != null ? record.base : baseOf(link));
        record.clearActive();
        record.changed();
        Set<UUID> held = HELD.get(player.func_110124_au());
        if (held != null) held.remove(record.id);
    }

    /**
     * Returns true when a click would touch a locked main slot. The client side uses the locks
     * sent by the server, and the server uses the session's locks.
     */
    public static boolean blocksClick(Container container, int slotId, int button, int mode, EntityPlayer player) {
        IntSet locked = player.field_70170_p.field_72995_K ? YogTerminalLocks.client() : locks(player);
        if (locked.isEmpty()) return false;
        // mode 2 is a hotbar number-key swap, button is the hotbar slot
        if (mode == 2 && locked.contains(button)) return true;
        // Negative or out-of-range slot ids are never blocked.
        if (slotId < 0 || slotId >= container.field_75151_b.size()) return false;
        Slot slot = container.func_75139_a(slotId);
        return slot != null && slot.field_75224_c == player.field_71071_by && locked.contains(slot.getSlotIndex());
    }

    public static void beforeClick(EntityPlayer player) {
        // Counts only on the server, matching afterClick, which returns early on the client.
        if (!player.field_70170_p.field_72995_K) clickDepth++;
    }

    /**
     * Nested clicks only decrement the depth. At the outermost level clickDepth is set to 1, so
     * converted() records the places sweep rewrites, and the finally block resets it even if sweep
     * throws. Each rewritten place is then sent as a slot packet for this container's window.
     */
    public static void afterClick(Container container, EntityPlayer player) {
        if (player.field_70170_p.field_72995_K || !(player instanceof EntityPlayerMP mp)) return;
        clickDepth--;
        if (clickDepth > 0 || !YogTerminalStorage.loaded()) return;
        // The click may have moved items, so the cached carried entries for this player are
        // discarded.
        CARRIED.remove(player);
        clickDepth = 1;
        try {
            sweep(player, container);
        } finally {
            clickDepth = 0;
        }
        if (CLICK_CONVERTED.isEmpty()) return;
        for (Place place : CLICK_CONVERTED) {
            // The cursor has no container slot; CreativeCursor.sync below covers it.
            if (place.kind == Place.CURSOR) continue;
            // Main places are mapped back to the container slot with the same inventory index;
            // bauble places find no slot and are skipped.
            Slot slot = place.kind == Place.SLOT ? place.slot : findSlot(container, player, place);
            if (slot != null) mp.field_71135_a.func_147359_a(
                new S2FPacketSetSlot(container.field_75152_c, slot.field_75222_d, place.get()));
        }
        CLICK_CONVERTED.clear();
        CreativeCursor.sync(mp);
    }

    private static Slot findSlot(Container container, EntityPlayer player, Place place) {
        if (place.kind != Place.MAIN) return null;
        for (var slot : container.field_75151_b) if (slot.field_75224_c == player.field_71071_by && slot.getSlotIndex() == place.index)
            return slot;
        return null;
    }

    /**
     * Highest priority reverts a thrown disguise before other handlers see the item.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onToss(ItemTossEvent event) {
        if (event.player.field_70170_p.field_72995_K || !YogTerminalStorage.loaded()) return;
        returnDropped(event.entityItem);
    }

    /**
     * Catches item entities spawned on the server by any path, not only tosses.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoinWorld(EntityJoinWorldEvent event) {
        if (event.world.field_72995_K) return;
        if (!(event.entity instanceof EntityItem item) || !YogTerminalStorage.loaded()) return;
        returnDropped(item);
    }

    /**
     * On death the player's session is dropped and the client told it ended, without rollback;
     * each drop is then reverted.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(PlayerDropsEvent event) {
        if (event.entityPlayer.field_70170_p.field_72995_K || !YogTerminalStorage.loaded()) return;
        if (SESSIONS.remove(event.entityPlayer.func_110124_au()) != null
            && event.entityPlayer instanceof EntityPlayerMP mp) ScienceNotLeisure.network.sendTo(
                YogTerminalStatePacket.ended(),
                mp);
        for (EntityItem item : event.drops) returnDropped(item);
    }

    /**
     * A stale link is stripped and the entity keeps the stored item. An active disguise is
     * detached back into the record, and the holder loses the id from HELD. Both the active case
     * and any other valid link leave the entity holding the base token.
     */
    private static void returnDropped(EntityItem item) {
        ItemStack stack = item.func_92059_d();
        var link = YogToken.link(stack);
        if (link == null) return;
        YogRecord record = YogTerminalStorage.get(link.id());
        if (record == null || record.generation != link.generation()) {
            YogToken.detach(stack);
            item.func_92058_a(stack);
            return;
        }
        if (record.active == link.index()) {
            YogToken.detach(stack);
            record.terminals.set(record.active, stack);
            UUID holder = record.holder;
            record.clearActive();
            record.changed();
            if (holder != null && HELD.containsKey(holder)) HELD.get(holder)
                .remove(record.id);
        }
        item.func_92058_a(baseOf(link));
    }

    /**
     * Collects record ids from Yog tokens, which touch may bind or merge, and from linked stacks.
     * The SENT view is trimmed to those ids, so a record seen again later gets a full sync. A
     * record is resent only if it was never sent or its revision moved after detectChanges.
     */
    private static void refresh(EntityPlayerMP player) {
        Set<UUID> visible = new ObjectOpenHashSet<>();
        for (Place place : places(player)) {
            ItemStack stack = place.get();
            if (YogToken.isYog(stack)) {
                YogRecord record = touch(stack, player, place);
                if (record != null) visible.add(record.id);
            } else {
                var link = YogToken.link(stack);
                if (link != null) visible.add(link.id());
            }
        }
        Map<UUID, long[]> view = SENT.computeIfAbsent(player.func_110124_au(), k -> new Object2ObjectOpenHashMap<>());
        view.keySet()
            .retainAll(visible);
        for (UUID id : visible) {
            YogRecord record = YogTerminalStorage.get(id);
            if (record == null) continue;
            record.detectChanges();
            long[] marks = view.get(id);
            if (marks == null || marks[1] != record.revision) sync(player, record);
        }
    }

    /**
     * Also marks the inventory changed when a player is given, since touch may rewrite the token's
     * tags.
     */
    public static YogRecord touch(ItemStack stack, EntityPlayer player) {
        YogRecord record = touch(stack, player, null);
        if (player != null) player.field_71071_by.func_70296_d();
        return record;
    }

    /**
     * A token bound to a missing record, or one with another generation, has its pending items
     * merged into that record if it exists, and is then unbound. Pending items on an unbound token
     * then create a new record. E.g. token generation 3 and record generation 4: the pending items
     * go to the record, the token is unbound, and since pending was cleared the second block is
     * skipped, so null is returned.
     */
    static YogRecord touch(ItemStack stack, EntityPlayer player, Place place) {
        if (!YogTerminalStorage.loaded() || !YogToken.isYog(stack)) return null;
        boolean changed = false;
        UUID id = YogToken.id(stack);
        YogRecord record = YogTerminalStorage.get(id);
        if (id != null && (record == null || record.generation != YogToken.generation(stack))) {
            if (record != null) mergePending(stack, record);
            YogToken.unbind(stack);
            record = null;
            changed = true;
        }
        if (YogToken.pending(stack) != null) {
            if (record == null) record = bind(stack, player);
            mergePending(stack, record);
            changed = true;
        }
        if (changed && place != null) place.changedInPlace();
        return record;
    }

    private static YogRecord bind(ItemStack stack, EntityPlayer player) {
        YogRecord record = YogTerminalStorage.create(player == null ? null : player.func_110124_au());
        YogToken.bind(stack, record.id, record.generation);
        return record;
    }

    /**
     * Pending is cleared before reading, so a token never merges the same list twice. Batch ids
     * already in record.batches are skipped, so a replayed batch adds no items; changed() runs
     * even then. Type 10 selects compound entries.
     */
    private static void mergePending(ItemStack stack, YogRecord record) {
        NBTTagList batches = YogToken.pending(stack);
        YogToken.clearPending(stack);
        if (batches == null) return;
        YogToken.bumpNonce(stack);
        for (int i = 0; i < batches.func_74745_c(); i++) {
            NBTTagCompound packed = batches.func_150305_b(i);
            if (!record.batches.add(packed.func_74779_i("batch"))) continue;
            NBTTagList items = packed.func_150295_c("items", 10);
            for (int j = 0; j < items.func_74745_c(); j++) {
                ItemStack pending = ItemStack.func_77949_a(
                    items.func_150305_b(j));
                if (pending != null) record.add(pending);
            }
        }
        record.changed();
    }

    /**
     * Without a connection handler nothing is sent. since is the last sent revision when structure
     * is unchanged, else -1 for a full sync. opened is the index of the session's terminal in this
     * record, or -1. The view is updated before sending.
     */
    static void sync(EntityPlayerMP player, YogRecord record) {
        if (player.field_71135_a == null) return;
        Map<UUID, long[]> view = SENT.computeIfAbsent(player.func_110124_au(), k -> new Object2ObjectOpenHashMap<>());
        long[] marks = view.get(record.id);
        long since = marks != null && marks[0] == record.structure ? marks[1] : -1;
        Session session = SESSIONS.get(player.func_110124_au());
        int opened = session != null && session.record.equals(record.id) ? record.terminals.indexOf(session.terminal) : -1;
        view.put(record.id, new long[] { record.structure, record.revision });
        for (YogTerminalSyncPacket packet : YogTerminalSyncPacket.of(record, since, opened))
            ScienceNotLeisure.network.sendTo(packet, player);
    }

    static IntSet locks(EntityPlayer player) {
        Session session = SESSIONS.get(player.func_110124_au());
        return session == null ? IntSets.emptySet() : session.locked;
    }

    static ItemStack opened(EntityPlayer player) {
        Session session = SESSIONS.get(player.func_110124_au());
        return session == null ? null : session.terminal;
    }

    /**
     * While open() runs, an unset slot (MIN_VALUE) is answered with the carrier slot; any other
     * value passes through.
     */
    public static int redirectSlot(int slot) {
        return slot == Integer.MIN_VALUE && openingSlot != Integer.MIN_VALUE ? openingSlot : slot;
    }

    /**
     * Before any container opens, the session waits: a change of field_71070_bA from before is
     * captured as opened, and without one or a client screen it ends after the timeout. Once
     * opened, it ends as soon as the open container changes again.
     */
    private static void updateSession(EntityPlayerMP player, Session session) {
        session.ticks++;
        if (session.opened == null) {
            if (player.field_71070_bA != session.before) session.opened = player.field_71070_bA;
            else if (!session.clientScreen && session.ticks > USE_TIMEOUT_TICKS) endSession(player);
        } else if (player.field_71070_bA != session.opened) endSession(player);
    }

    /**
     * Rollback happens only when nothing opened and no client screen was reported; the record is
     * synced in every case where it still exists.
     */
    static void endSession(EntityPlayer player) {
        Session session = SESSIONS.remove(player.func_110124_au());
        if (session == null || !(player instanceof EntityPlayerMP mp)) return;
        ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.ended(), mp);
        YogRecord record = YogTerminalStorage.get(session.record);
        if (record != null && session.opened == null && !session.clientScreen) rollback(mp, record, session);
        if (record != null) sync(mp, record);
    }

    /**
     * Rolls back only if a rollback index is set and the session's terminal is still the active
     * entry. E.g. slot 2 was active, use disguised slot 5 in hand 0 and nothing opened: slot 5 is
     * retracted and slot 2 disguised again in slot 0.
     */
    private static void rollback(EntityPlayerMP player, YogRecord record, Session session) {
        if (session.rollback == Integer.MIN_VALUE || record.active < 0 || record.terminals.indexOf(session.terminal) != record.active)
            return;
        // home is read before retract is called.
        int emptyHand = record.home;
        retract(player, record);
        int slot = session.rollback;
        if (slot >= 0 && slot < record.size() && emptyHand >= 0) disguise(player, record, slot, emptyHand);
        sendInventory(player);
    }

    /**
     * Resends both the inventory container and any other open container, plus the cursor.
     */
    private static void sendInventory(EntityPlayerMP player) {
        player.field_71069_bz.func_75142_b();
        if (player.field_71070_bA != player.field_71069_bz) player.field_71070_bA.func_75142_b();
        CreativeCursor.sync(player);
    }

    /**
     * Returns null when no place is found. A Yog token goes through touch, which may merge pending
     * items; a linked stack reads its record directly. With bind set, an unbound Yog token gets a
     * new record.
     */
    private static YogRecord resolve(EntityPlayerMP player, UUID id, int located, boolean bind) {
        Place place = locate(player, id, located);
        if (place == null) return null;
        ItemStack stack = place.get();
        YogRecord record = YogToken.isYog(stack) ? touch(stack, player, place) : YogTerminalStorage.get(YogToken.storageId(stack));
        if (record == null && bind && YogToken.isYog(stack)) {
            record = bind(stack, player);
            place.changedInPlace();
        }
        return record;
    }

    /**
     * E.g. located 103 is bauble slot 3, located 5 is main slot 5, and negative or too-large
     * values yield no place. If the stack there does not match id, or is not a Yog item when id is
     * null, the player's places are searched instead.
     */
    private static Place locate(EntityPlayerMP player, UUID id, int located) {
        // locations from 100 up address bauble slots
        Place place = located >= 100 ? Place.bauble(player, located - 100)
            : located >= 0 && located < player.field_71071_by.field_70462_a.length ? Place.main(player, located) : null;
        if (place != null) {
            ItemStack stack = place.get();
            if (id == null ? YogToken.isYog(stack) : id.equals(YogToken.storageId(stack))) return place;
        }
        return findToken(player, id);
    }

    public static void click(EntityPlayerMP player, UUID id, int location, int slot, boolean all, boolean creative,
        ItemStack creativeCursor) {
        // A creative request is ignored unless field_75098_d is set; the client-supplied cursor is
        // installed first and handed back in the finally block.
        if (creative && !player.field_71075_bZ.field_75098_d) return;
        if (creative) player.field_71071_by.func_70437_b(creativeCursor);
        try {
            YogRecord record = resolve(player, id, location, true);
            if (record == null || !click(player, record, slot, all)) return;
            player.field_71069_bz.func_75142_b();
            if (player.field_71070_bA != player.field_71069_bz) player.field_71070_bA.func_75142_b();
            sync(player, record);
        } finally {
            if (creative) CreativeCursor.handBack(player);
            else CreativeCursor.sync(player);
        }
    }

    /**
     * slot may equal size. The opened terminal cannot be taken. An active slot is retracted first,
     * so the real stack moves rather than the disguise. With all, the stored stack goes to the
     * inventory or the click fails; otherwise an empty cursor takes the stored stack, and a
     * storable cursor stack swaps with it.
     */
    private static boolean click(EntityPlayerMP player, YogRecord record, int slot, boolean all) {
        if (slot < 0 || slot > record.size()) return false;
        ItemStack stored = record.get(slot);
        if (stored != null && stored == opened(player)) return false;
        if (slot == record.active) {
            retract(player, record);
            stored = record.get(slot);
        }
        ItemStack carried = player.field_71071_by.func_70445_o();
        if (all) {
            if (stored == null || !player.field_71071_by.func_70441_a(stored)) return false;
            record.remove(slot);
        } else {
            if (carried == null) {
                if (stored == null) return false;
                record.remove(slot);
                player.field_71071_by.func_70437_b(stored);
            } else {
                if (!YogToken.isStorable(carried)) return false;
                player.field_71071_by.func_70437_b(stored);
                record.set(slot, carried);
            }
        }
        return true;
    }

    /**
     * Any previous session ends first. If the token is in the selected main slot, the chosen entry
     * is disguised there, a session locks that slot, and the previous active index becomes the
     * rollback. Otherwise the stored terminal is opened from wherever it already is, and failure
     * sends ended with a chat message.
     */
    public static void use(EntityPlayerMP player, UUID id, int location, int slot, boolean close) {
        endSession(player);
        YogRecord record = resolve(player, id, location, false);
        ItemStack stored = record == null || slot < 0 || slot >= record.size() ? null : record.get(slot);
        if (stored == null) return;
        int hand = player.field_71071_by.field_70461_c;
        Place located = findToken(player, record.id);
        if (located != null && located.isMain(hand)) {
            int previous = record.active;
            if (previous != slot) {
                if (previous >= 0) retract(player, record);
                disguise(player, record, slot, hand);
                sendInventory(player);
            }
            ItemStack active = record.get(slot);
            startSession(player, record, active, true);
            Session session = SESSIONS.get(player.func_110124_au());
            if (previous != slot) session.rollback = previous;
            sync(player, record);
            // Terminals that cannot open in place are left to the client via a use packet.
            if (!opensInPlace(active)) {
                ScienceNotLeisure.network.sendTo(
                    YogTerminalStatePacket.use(locks(player), record.id, slot, close),
                    player);
                return;
            }
            Container menu = player.field_71070_bA;
            ScienceNotLeisure.network.sendTo(
                YogTerminalStatePacket.opening(locks(player), record.id, slot),
                player);
            // open returning false still counts as success if the container changed; the wireless
            // path always returns false after using the item.
            if (!open(player, active, hand, close) && player.field_71070_bA == menu) endSession(player);
            return;
        }
        // Path for a token not in hand: the terminal must itself be in an inventory slot to open
        // from there.
        int carrier = YogTerminals.slotOf(player, stored);
        Container menu = player.field_71070_bA;
        boolean opened = false;
        if (carrier >= 0 && opensInPlace(stored)) {
            startSession(player, record, stored, false);
            ScienceNotLeisure.network.sendTo(
                YogTerminalStatePacket.opening(locks(player), record.id, slot),
                player);
            opened = open(player, stored, carrier, close) || player.field_71070_bA != menu;
        }
        if (!opened) {
            // Removed directly rather than through endSession, since nothing was disguised to roll
            // back.
            SESSIONS.remove(player.func_110124_au());
            ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.ended(), player);
            player.func_145747_a(new ChatComponentTranslation("gtnl.yog_sothoth_terminal.hold_to_open"));
        }
        sync(player, record);
    }

    /**
     * Locks the selected slot when the terminal is disguised in hand, and also the main slot
     * holding the token.
     */
    private static void startSession(EntityPlayerMP player, YogRecord record, ItemStack terminal, boolean inHand) {
        IntSet locked = new IntOpenHashSet();
        if (inHand) locked.add(player.field_71071_by.field_70461_c);
        Place located = findToken(player, record.id);
        if (located != null && located.kind == Place.MAIN) locked.add(located.index);
        SESSIONS.put(player.func_110124_au(), new Session(record.id, terminal, player.field_71070_bA, locked));
    }

    private static boolean opensInPlace(ItemStack stack) {
        return stack.func_77973_b() instanceof IYogTerminal
            || AEApi.instance()
                .registries()
                .wireless()
                .isWirelessTerminal(stack);
    }

    /**
     * With close set, func_70095_a(true) is applied for the open and the earlier func_70093_af
     * value restored afterwards. openingSlot is set so redirectSlot can supply carrier, and is
     * always reset. An IYogTerminal opens via openFromSlot; otherwise only a wireless terminal is
     * used as an item. A RuntimeException is logged and counts as failure.
     */
    private static boolean open(EntityPlayerMP player, ItemStack terminal, int carrier, boolean close) {
        boolean sneaking = player.func_70093_af();
        if (close) player.func_70095_a(true);
        openingSlot = carrier;
        try {
            if (terminal.func_77973_b() instanceof IYogTerminal yog) {
                if (yog.openFromSlot(terminal, player, carrier)) return true;
            }
            if (!AEApi.instance()
                .registries()
                .wireless()
                .isWirelessTerminal(terminal)) return false;
            terminal.func_77973_b()
                .func_77659_a(terminal, player.field_70170_p, player);
            return false;
        } catch (RuntimeException e) {
            ScienceNotLeisure.LOG.error("Stored terminal failed to open from a Yog-Sothoth terminal", e);
            return false;
        } finally {
            openingSlot = Integer.MIN_VALUE;
            if (close) player.func_70095_a(sneaking);
        }
    }

    public static void cycle(EntityPlayerMP player, boolean up) {
        int hand = player.field_71071_by.field_70461_c;
        Place located = Place.main(player, hand);
        ItemStack token = located.get();
        UUID id = YogToken.storageId(token);
        // Refused for a hand slot without a token or one locked by a session.
        if (id == null || locks(player).contains(hand)) return;
        var link = YogToken.link(token);
        YogRecord record = YogToken.isYog(token) ? touch(token, player, located) : YogTerminalStorage.get(id);
        if (record == null || record.size() == 0) return;
        // A base token in hand has no link, so the position starts at -1 (undisguised).
        int active = link == null ? -1 : record.active;
        // Positions run from -1 to size-1, wrapping over size+1 values. E.g. size 3, active 2,
        // down: floorMod(4, 4) - 1 = -1, back to the base token. Up from -1: floorMod(-1, 4) - 1 =
        // 2.
        int next = Math.floorMod(active + 1 + (up ? -1 : 1), record.size() + 1) - 1;
        if (record.active >= 0) retract(player, record);
        if (next >= 0) disguise(player, record, next, hand);
        sendInventory(player);
        sync(player, record);
    }

    /**
     * Drops the first entry that is neither active nor the opened terminal, one entry per call.
     */
    public static void dropFirst(EntityPlayerMP player) {
        ItemStack token = player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c];
        YogRecord record = YogTerminalStorage.get(YogToken.storageId(token));
        if (record == null) return;
        ItemStack opened = opened(player);
        for (int i = 0; i < record.size(); i++) {
            if (i == record.active || record.get(i) == opened) continue;
            ItemStack stack = record.remove(i);
            player.func_71019_a(stack, false);
            sync(player, record);
            return;
        }
    }

    /**
     * A disguise in hand is retracted first, unless the slot is locked, so the screen opens from
     * the base token now in that slot.
     */
    public static void openScreen(EntityPlayerMP player) {
        int hand = player.field_71071_by.field_70461_c;
        ItemStack token = player.field_71071_by.field_70462_a[hand];
        var link = YogToken.link(token);
        if (link != null) {
            YogRecord record = YogTerminalStorage.get(link.id());
            if (record == null || locks(player).contains(hand)) return;
            retract(player, record);
            sendInventory(player);
            token = player.field_71071_by.field_70462_a[hand];
        }
        if (YogToken.isYog(token)) GuiFactories.playerInventory()
            .openFromMainHand(player);
    }

    /**
     * slot -1 only retracts. Only acts when the token is in the selected slot, and does nothing
     * when that entry is already active.
     */
    public static void disguise(EntityPlayerMP player, UUID id, int located, int slot) {
        int hand = player.field_71071_by.field_70461_c;
        if (locks(player).contains(hand)) return;
        YogRecord record = resolve(player, id, located, false);
        if (record == null || slot >= record.size()) return;
        Place token = findToken(player, record.id);
        if (token == null || !token.isMain(hand) || record.active == slot) return;
        if (record.active >= 0) retract(player, record);
        if (slot >= 0) disguise(player, record, slot, hand);
        sendInventory(player);
        sync(player, record);
    }

    public static void toggleWindow(EntityPlayerMP player, UUID id, int located) {
        YogRecord record = resolve(player, id, located, true);
        if (record == null) return;
        record.hidden = !record.hidden;
        record.changed();
        sync(player, record);
    }

    /**
     * A true report keeps the session past the timeout; a false one ends it.
     */
    public static void clientScreen(EntityPlayerMP player, boolean open) {
        Session session = SESSIONS.get(player.func_110124_au());
        if (session == null) return;
        if (open) session.clientScreen = true;
        else endSession(player);
    }

    /**
     * Only for records whose token the player carries. The sent view is cleared so the sync is
     * full.
     */
    public static void requestSync(EntityPlayerMP player, UUID id) {
        YogRecord record = YogTerminalStorage.get(id);
        if (record == null || findToken(player, id) == null) return;
        Map<UUID, long[]> view = SENT.get(player.func_110124_au());
        if (view != null) view.remove(id);
        sync(player, record);
    }

    /**
     * The hand stack is serialised into the link so retract can restore it. The stored stack
     * itself, not a copy, goes into the hand, which keeps the record entry and the slot the same
     * object. record.base, active, home and holder are then set and the id joins HELD.
     */
    private static void disguise(EntityPlayer player, YogRecord record, int slot, int hand) {
        ItemStack original = player.field_71071_by.field_70462_a[hand];
        ItemStack stored = record.get(slot);
        YogToken.attach(
            stored,
            new YogToken.Link(
                record.id,
                record.generation,
                hand,
                slot,
                original.func_77955_b(new NBTTagCompound())));
        player.field_71071_by.func_70299_a(hand, stored);
        record.base = original;
        record.active = slot;
        record.home = hand;
        record.holder = player.func_110124_au();
        record.changed();
        HELD.computeIfAbsent(player.func_110124_au(), k -> new ObjectOpenHashSet<>())
            .add(record.id);
    }

    /**
     * Baubles are read before main slots; the linked set drops duplicate records and keeps that
     * order, so acceptCarried uses a bauble-held record first.
     */
    static List<YogRecord> carriedRecords(EntityPlayer player, InventoryBaubles holds) {
        Set<YogRecord> records = new ObjectLinkedOpenHashSet<>();
        if (holds != null) for (int i = 0; i < holds.func_70302_i_(); i++) addRecord(records, holds.func_70301_a(i));
        for (ItemStack stack : player.field_71071_by.field_70462_a) addRecord(records, stack);
        return new ObjectArrayList<>(records);
    }

    private static void addRecord(Set<YogRecord> records, ItemStack stack) {
        UUID id = YogToken.storageId(stack);
        if (id == null) return;
        YogRecord record = YogTerminalStorage.get(id);
        // Generation comes from the Yog token itself or from the link; records of another
        // generation are skipped.
        int generation = YogToken.isYog(stack) ? YogToken.generation(stack)
            : YogToken.link(stack)
                .generation();
        if (record != null && record.generation == generation) records.add(record);
    }

    private record CarriedEntries(long time, long modifications, InventoryBaubles baubles, List<Entry> entries) {}

    /**
     * Reused while the world time, the global YogRecord.modifications count and the bauble
     * inventory object are unchanged. Otherwise one entry per index of each carried record is
     * rebuilt.
     */
    static List<Entry> carriedEntries(EntityPlayer player, InventoryBaubles holds) {
        long time = player.field_70170_p.func_82737_E();
        CarriedEntries cached = CARRIED.get(player);
        if (cached != null && cached.time == time && cached.modifications == YogRecord.modifications
            && cached.baubles == holds) return cached.entries;
        List<Entry> entries = null;
        for (YogRecord record : carriedRecords(player, holds)) {
            if (entries == null) entries = new ObjectArrayList<>();
            for (int i = 0; i < record.size(); i++) entries.add(new Entry(record, i));
        }
        if (entries == null) entries = Collections.emptyList();
        CARRIED.put(player, new CarriedEntries(time, YogRecord.modifications, holds, entries));
        return entries;
    }

    /**
     * The active index reads as empty, because its stack is in the player's hand.
     */
    record Entry(YogRecord record, int index) implements YogBaublesView.Entry {

        @Override
        public ItemStack get() {
            return index == record.active ? null : record.get(index);
        }

        /**
         * The same stack does nothing, null removes an inactive entry, and an equal item
         * (func_77989_b) replaces the entry in place. Anything else is added as a new entry
         * through accept.
         */
        @Override
        public void set(EntityPlayer player, ItemStack stack) {
            ItemStack stored = record.get(index);
            if (stored == stack) return;
            if (stack == null) {
                if (index != record.active) record.remove(index);
                return;
            }
            if (index != record.active && ItemStack.func_77989_b(stored, stack)) {
                record.terminals.set(index, stack);
                return;
            }
            accept(player, record, stack);
        }
    }

    /**
     * A stack already in the record is ignored; a non-storable stack goes back to the player.
     */
    private static void accept(EntityPlayer player, YogRecord record, ItemStack stack) {
        if (record.contains(stack)) return;
        if (YogToken.isStorable(stack)) record.add(stack);
        else giveBack(player, stack);
    }

    static boolean acceptsCarried(EntityPlayer player, InventoryBaubles holds, ItemStack stack) {
        return YogToken.isStorable(stack) && !carriedRecords(player, holds).isEmpty();
    }

    static void acceptCarried(EntityPlayer player, InventoryBaubles holds, ItemStack stack) {
        if (stack == null) return;
        List<YogRecord> records = carriedRecords(player, holds);
        if (records.isEmpty()) {
            giveBack(player, stack);
            return;
        }
        accept(player, records.get(0), stack);
    }

    /**
     * Drops the stack only if it could not be added and some of it remains.
     */
    private static void giveBack(EntityPlayer player, ItemStack stack) {
        if (!player.field_71071_by.func_70441_a(stack) && stack.field_77994_a > 0)
            player.func_71019_a(stack, false);
    }
}
