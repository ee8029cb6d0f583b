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
import java.util.Iterator;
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
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.world.WorldEvent;

@EventBusSubscriber
public class YogTerminalService {

    /** How long an opened terminal waits for its screen before the grip snaps back. */
    private static final int USE_TIMEOUT_TICKS = 20;

    private static final int REFRESH_INTERVAL = 10;

    // ====== Player-carried bindings ======

    /** Open terminal session per player. */
    private static final Map<UUID, Session> SESSIONS = new Object2ObjectOpenHashMap<>();

    /** Structure and revision of each record last sent to each player. */
    private static final Map<UUID, Map<UUID, long[]>> SENT = new Object2ObjectOpenHashMap<>();

    /** Records that have produced a disguise grip for each player. */
    private static final Map<UUID, Set<UUID>> HELD = new Object2ObjectOpenHashMap<>();

    private static final List<Place> CLICK_CONVERTED = new ObjectArrayList<>();

    // ====== Slot registry ======

    /** One place on the player that can hold a stack. */
    public static class Place {

        static final int MAIN = 0;
        static final int BAUBLE = 1;
        static final int CURSOR = 2;

        /** A slot of another open container. */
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
            // Container slots that map onto the player's own main inventory become MAIN places.
            // This lets sweep skip them, because places() already covers them.
            if (slot.inventory == player.inventory && slot.getSlotIndex() < player.inventory.mainInventory.length) {
                return main(player, slot.getSlotIndex());
            }
            return new Place(player, SLOT, slot.slotNumber, slot);
        }

        ItemStack get() {
            switch (kind) {
                case MAIN:
                    return player.inventory.mainInventory[index];
                case BAUBLE: {
                    InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
                    // A bauble index outside the current baubles inventory reads as empty and is
                    // ignored by set.
                    return baubles != null && index < baubles.getSizeInventory() ? baubles.getStackInSlot(index) : null;
                }
                case CURSOR:
                    return player.inventory.getItemStack();
                default:
                    return slot.getStack();
            }
        }

        void set(ItemStack stack) {
            switch (kind) {
                case MAIN:
                    player.inventory.setInventorySlotContents(index, stack);
                    break;
                case BAUBLE: {
                    InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
                    if (baubles != null && index < baubles.getSizeInventory()) {
                        baubles.setInventorySlotContents(index, stack);
                    }
                    break;
                }
                case CURSOR:
                    player.inventory.setItemStack(stack);
                    break;
                default:
                    slot.putStack(stack);
                    break;
            }
        }

        /**
         * Tell the owning inventory that the stack in this place was mutated in place.
         *
         * <p>
         * This is narrower than {@link #set(ItemStack)}: token attach/detach mutates
         * the same stack object, so Baubles only syncs that slot to clients and the
         * main inventory is only marked dirty.
         */
        void changedInPlace() {
            // Other kinds need no notice here.
            if (kind == BAUBLE) {
                InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
                if (baubles != null) baubles.syncSlotToClients(index);
            } else if (kind == MAIN) {
                player.inventory.markDirty();
            }
        }

        boolean isMain(int slot) {
            return kind == MAIN && index == slot;
        }

    }

    static List<Place> places(EntityPlayer player) {
        List<Place> places = new ObjectArrayList<>(48);
        // Order is main inventory, then baubles, then the cursor. Searches return the first match
        // in that order.
        for (int index = 0; index < player.inventory.mainInventory.length; index++) places.add(Place.main(player, index));
        InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) for (int index = 0; index < baubles.getSizeInventory(); index++) places.add(Place.bauble(player, index));
        places.add(Place.cursor(player));
        return places;
    }

    static Place findToken(EntityPlayer player, UUID id) {
        if (id == null) return null;
        for (Place place : places(player)) {
            if (id.equals(YogToken.storageId(place.get()))) return place;
        }
        return null;
    }

    static Place findLinked(EntityPlayer player, YogRecord record) {
        for (Place place : places(player)) {
            YogToken.Link link = YogToken.link(place.get());
            if (
                link != null && link.id().equals(record.id)
                    && link.index() == record.active
                    && link.generation() == record.generation
            ) return place;
        }
        return null;
    }

    // ====== Lifecycle ======

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWorldLoad(WorldEvent.Load event) {
        // Storage lives with dimension 0 only; loading it resets every per-player map.
        if (event.world.isRemote || event.world.provider.dimensionId != 0) return;
        YogTerminalStorage.load(event.world);
        SESSIONS.clear();
        SENT.clear();
        HELD.clear();
        // Rebuild the held sets from disguises that were active when the world was saved.
        for (YogRecord record : YogTerminalStorage.all()) {
            // Records with both a holder and an active index were disguised at save time, so their
            // holders hold them again.
            if (record.holder != null && record.active >= 0) {
                HELD.computeIfAbsent(record.holder, key -> new ObjectOpenHashSet<>()).add(record.id);
            }
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (event.world.isRemote || event.world.provider.dimensionId != 0) return;
        YogTerminalStorage.unload();
        SESSIONS.clear();
        SENT.clear();
        HELD.clear();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A fresh login starts with no send state, so the first refresh syncs every carried record
        // in full.
        SENT.remove(event.player.getUniqueID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        CreativeCursor.clear(event.player.getUniqueID());
        // Held sets survive logout so the grip can be reconciled when the player returns.
        SESSIONS.remove(event.player.getUniqueID());
        SENT.remove(event.player.getUniqueID());
        // The grip stays in inventory; the record keeps its holder and active slot.
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
            || !(event.player instanceof EntityPlayerMP player)
            || !YogTerminalStorage.loaded()) return;

        // Reset click state left over from a click that never completed.
        if (clickDepth != 0) {
            // A depth that is still nonzero at tick end means afterClick never ran. The counter
            // and the pending conversions are reset so the next click starts clean.
            clickDepth = 0;
            CLICK_CONVERTED.clear();
        }

        Session session = SESSIONS.get(player.getUniqueID());
        if (session != null) {
            updateSession(player, session);
        }

        // The player's own places are swept every tick; slots of another open
        // container are only scanned at 10-tick granularity.
        boolean scanContainer = player.openContainer != player.inventoryContainer
            && player.ticksExisted % REFRESH_INTERVAL == 0;
        // Other containers are scanned only on the 10-tick refresh ticks; between them only the
        // player's own places are swept.
        sweep(player, scanContainer ? player.openContainer : null);
        if (player.ticksExisted % REFRESH_INTERVAL == 0) refresh(player);
    }

    /**
     * Reconciles disguise grips with their records.
     *
     * <p>
     * Grips outside their home hotbar slot are retracted, stale links are
     * detached, and records whose grip has vanished lose their disguise.
     */
    static void sweep(EntityPlayer player, Container container) {
        Set<UUID> previouslyHeld = HELD.get(player.getUniqueID());
        int links = countLinks(player);
        // With nothing held and no links anywhere there is nothing to reconcile. Links without a
        // held entry still need the full pass to be detached or replaced.
        if (previouslyHeld == null || previouslyHeld.isEmpty()) {
            if (links == 0) return;
        }
        // Skip the full pass while every held disguise is still exactly in its home slot.
        if (container == null && links == disguisesInPlace(player, previouslyHeld)) return;

        List<Place> places = places(player);
        if (container != null) {
            for (Slot slot : container.inventorySlots) {
                Place place = Place.slot(player, slot);
                // Only slots of other inventories are added; MAIN places from the container would
                // be visited twice.
                if (place.kind == Place.SLOT) places.add(place);
            }
        }
        Set<UUID> held = HELD.computeIfAbsent(player.getUniqueID(), key -> new ObjectOpenHashSet<>());
        Set<UUID> seen = new ObjectOpenHashSet<>();
        for (Place place : places) {
            ItemStack stack = place.get();
            YogToken.Link link = YogToken.link(stack);
            if (link == null) continue;
            YogRecord record = YogTerminalStorage.get(link.id());
            // The link points to a missing record or an older generation. It is stripped in place
            // and the stack stays where it is.
            if (record == null || record.generation != link.generation()) {
                YogToken.detach(stack);
                converted(place);
                continue;
            }
            // A link is current only for the record's active index and only on the player recorded
            // as holder.
            boolean current = record.active == link.index() && player.getUniqueID()
                .equals(record.holder);
            if (current && place.isMain(link.home())) {
                // The record must hold the very stack object in the hand, not an equal copy, so
                // in-place changes to the grip are stored. disguisesInPlace relies on the same
                // identity.
                if (record.terminals.get(link.index()) != stack) record.terminals.set(link.index(), stack);
                seen.add(record.id);
                held.add(record.id);
            } else if (current) {
                // The grip left its home hotbar slot; retract it where it is.
                retract(player, record, place);
                seen.add(record.id);
                converted(place);
            } else {
                // A link for another holder or an inactive index is replaced by the token it
                // disguised.
                place.set(baseOf(link));
                converted(place);
            }
        }
        Iterator<UUID> iterator = held.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            if (seen.contains(id)) continue;
            YogRecord record = YogTerminalStorage.get(id);
            // Removed before the null check, so ids of records that no longer exist also leave the
            // held set.
            iterator.remove();
            if (record != null && record.active >= 0) {
                // The grip is gone from the player. The record keeps an unlinked copy of the
                // terminal and the disguise is cleared.
                record.terminals
                    .set(record.active, YogToken.unlinkedCopy(record.terminals.get(record.active)));
                record.clearActive();
                record.changed();
            }
        }
    }

    private static int countLinks(EntityPlayer player) {
        int links = 0;
        for (ItemStack stack : player.inventory.mainInventory) if (hasLink(stack)) links++;
        if (hasLink(player.inventory.getItemStack())) links++;
        InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) {
            for (int slot = 0; slot < baubles.getSizeInventory(); slot++) if (hasLink(baubles.getStackInSlot(slot))) links++;
        }
        return links;
    }

    private static int disguisesInPlace(EntityPlayer player, Set<UUID> held) {
        if (held == null) return 0;
        for (UUID id : held) {
            YogRecord record = YogTerminalStorage.get(id);
            if (record == null || record.active < 0 || record.home < 0 || record.home >= player.inventory.mainInventory.length) return -1;
            ItemStack stack = player.inventory.mainInventory[record.home];
            YogToken.Link link = YogToken.link(stack);
            if (link == null || !link.id().equals(id) || link.index() != record.active
                || link.generation() != record.generation || record.terminals.get(record.active) != stack) return -1;
        }
        return held.size();
    }

    private static boolean hasLink(ItemStack stack) {
        // Checks for the link key only, without reading the link.
        return stack != null && stack.getTagCompound() != null && stack.getTagCompound().hasKey("gtnlYogLink");
    }

    // ====== Legal screen access ======

    /** Nesting depth of server-side container clicks in progress. */
    private static int clickDepth;

    /** Slot reported to openers while a stored terminal is being opened. */
    private static int openingSlot = Integer.MIN_VALUE;

    /** Whether a click would move a slot locked by an open terminal session. */
    public static boolean blocksClick(Container container, int slotId, int button, int mode, EntityPlayer player) {
        // Sessions exist only on the server, so the client checks the lock set it was sent.
        IntSet locked = player.worldObj.isRemote ? YogTerminalLocks.client() : locks(player);
        if (locked.isEmpty()) return false;
        // Mode 2 swaps with the hotbar slot named by the button.
        if (mode == 2 && locked.contains(button)) return true;
        if (slotId < 0 || slotId >= container.inventorySlots.size()) return false;
        Slot slot = container.getSlot(slotId);
        // Only slots backed by the player's own inventory are compared, using their inventory
        // index rather than their container slot number.
        return slot != null && slot.inventory == player.inventory && locked.contains(slot.getSlotIndex());
    }

    public static void beforeClick(EntityPlayer player) {
        if (!player.worldObj.isRemote) clickDepth++;
    }

    public static void afterClick(Container container, EntityPlayer player) {
        if (player.worldObj.isRemote || !(player instanceof EntityPlayerMP mp)) return;
        // Nested clicks only decrement. Only the outermost click sweeps and sends updates.
        if (--clickDepth > 0 || !YogTerminalStorage.loaded()) return;
        // Invalidates this player's cached carried entries, since the click may have moved tokens
        // or stored stacks.
        CARRIED.remove(player);
        // A click can transform several inventory entries. Sweep once after the
        // vanilla action, while retaining enough context to send precise updates.
        clickDepth = 1;
        try {
            sweep(player, container);
        } finally {
            clickDepth = 0;
        }
        if (CLICK_CONVERTED.isEmpty()) return;
        for (Place place : CLICK_CONVERTED) {
            // The cursor is re-sent through CreativeCursor.sync below instead.
            if (place.kind == Place.CURSOR) continue; // carried stack has no window slot
            Slot slot = place.kind == Place.SLOT ? place.slot : findSlot(container, player, place);
            if (slot != null) {
                mp.playerNetServerHandler.sendPacket(
                    new S2FPacketSetSlot(
                        container.windowId,
                        slot.slotNumber,
                        place.get()));
            }
        }
        CLICK_CONVERTED.clear();
        CreativeCursor.sync(mp);
    }

    private static Slot findSlot(Container container, EntityPlayer player, Place place) {
        if (place.kind != Place.MAIN) return null;
        for (Slot slot : container.inventorySlots)
            if (slot.inventory == player.inventory && slot.getSlotIndex() == place.index) return slot;
        return null;
    }

    // ====== Dropped-token safety ======

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onToss(ItemTossEvent event) {
        if (!event.player.worldObj.isRemote && YogTerminalStorage.loaded()) returnDropped(event.entityItem);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoinWorld(EntityJoinWorldEvent event) {
        if (event.world.isRemote || !(event.entity instanceof EntityItem item)) return;
        if (YogTerminalStorage.loaded()) returnDropped(item);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(PlayerDropsEvent event) {
        if (event.entityPlayer.worldObj.isRemote || !YogTerminalStorage.loaded()) return;
        // Dying ends an open session, and the client is told so.
        if (SESSIONS.remove(event.entityPlayer.getUniqueID()) != null
            && event.entityPlayer instanceof EntityPlayerMP player) {
            ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.ended(), player);
        }
        for (EntityItem item : event.drops) returnDropped(item);
    }

    private static void returnDropped(EntityItem item) {
        ItemStack stack = item.getEntityItem();
        YogToken.Link link = YogToken.link(stack);
        if (link == null) return;
        YogRecord record = YogTerminalStorage.get(link.id());
        // A stale link is stripped and the entity keeps the stack.
        if (record == null || record.generation != link.generation()) {
            YogToken.detach(stack);
            item.setEntityItemStack(stack);
            return;
        }
        // A dropped active terminal goes back into the record and the disguise ends. Any other
        // linked index only has its entity stack replaced.
        if (record.active == link.index()) {
            // The dropped stack is the active terminal: put it back into the
            // record and end the disguise; the entity carries the base instead.
            YogToken.detach(stack);
            record.terminals.set(record.active, stack);
            UUID holder = record.holder;
            record.clearActive();
            record.changed();
            if (holder != null && HELD.containsKey(holder)) HELD.get(holder).remove(record.id);
        }
        item.setEntityItemStack(baseOf(link));
    }

    // ====== Refresh ======

    /** Sync every record the player carries whose revision changed since the last send. */
    private static void refresh(EntityPlayerMP player) {
        Set<UUID> visible = new ObjectOpenHashSet<>();
        for (Place place : places(player)) {
            ItemStack stack = place.get();
            if (YogToken.isYog(stack)) {
                YogRecord record = touch(stack, player, place);
                if (record != null) visible.add(record.id);
            } else {
                YogToken.Link link = YogToken.link(stack);
                if (link != null) visible.add(link.id());
            }
        }
        Map<UUID, long[]> sent = SENT.computeIfAbsent(player.getUniqueID(), key -> new Object2ObjectOpenHashMap<>());
        // Drops send state for records the player no longer carries, so picking one up again
        // triggers a fresh sync.
        sent.keySet().retainAll(visible);
        for (UUID id : visible) {
            YogRecord record = YogTerminalStorage.get(id);
            if (record == null) continue;
            record.detectChanges();
            long[] known = sent.get(id);
            if (known == null || known[1] != record.revision) sync(player, record);
        }
    }

    // ====== Bind / migrate ======

    /** Bind the token to a record if needed and merge its pending terminals into it. */
    public static YogRecord touch(ItemStack token, EntityPlayer player) {
        YogRecord record = touch(token, player, null);
        if (player != null) player.inventory.markDirty();
        return record;
    }

    static YogRecord touch(ItemStack token, EntityPlayer player, Place place) {
        if (!YogTerminalStorage.loaded() || !YogToken.isYog(token)) return null;
        boolean changed = false;
        UUID id = YogToken.id(token);
        YogRecord record = YogTerminalStorage.get(id);
        // The token points to a missing record or an older generation. Its pending items are
        // merged into that older record first, if it exists, and then the token is unbound.
        if (id != null && (record == null || record.generation != YogToken.generation(token))) {
            if (record != null) mergePending(token, record);
            YogToken.unbind(token);
            record = null;
            changed = true;
        }
        // Pending is cleared by the merge above, so this only runs when the token had no usable
        // record. A new record is bound for those items.
        if (YogToken.pending(token) != null) {
            if (record == null) record = bind(token, player);
            mergePending(token, record);
            changed = true;
        }
        // Without a place there is nothing to notify; the public overload marks the inventory
        // dirty instead.
        if (changed && place != null) place.changedInPlace();
        return record;
    }

    private static YogRecord bind(ItemStack token, EntityPlayer player) {
        YogRecord record = YogTerminalStorage.create(player == null ? null : player.getUniqueID());
        YogToken.bind(token, record.id, record.generation);
        return record;
    }

    /** Idempotently fold out-of-band arrivals into a record, then clear them. */
    private static void mergePending(ItemStack token, YogRecord record) {
        NBTTagList batches = YogToken.pending(token);
        // Pending is cleared before the null check, and the nonce only changes when there were
        // batches.
        YogToken.clearPending(token);
        if (batches == null) return;
        YogToken.bumpNonce(token);
        for (int i = 0; i < batches.tagCount(); i++) {
            NBTTagCompound batch = batches.getCompoundTagAt(i);
            // Each batch id is folded in once, so merging the same pending list again adds
            // nothing.
            if (!record.batches.add(batch.getString("batch"))) continue;
            // Type 10 selects compound tags, one per stored stack.
            NBTTagList items = batch.getTagList("items", 10);
            for (int j = 0; j < items.tagCount(); j++) {
                ItemStack it = ItemStack.loadItemStackFromNBT(items.getCompoundTagAt(j));
                // Entries that do not load as a stack are skipped.
                if (it != null) record.add(it);
            }
        }
        record.changed();
    }

    // ====== Sync ======

    static void sync(EntityPlayerMP player, YogRecord record) {
        if (player.playerNetServerHandler == null) return;
        Map<UUID, long[]> sent = SENT.computeIfAbsent(player.getUniqueID(), key -> new Object2ObjectOpenHashMap<>());
        long[] known = sent.get(record.id);
        // A delta is only possible when the structure is unchanged since the last send. Otherwise
        // since is -1 and the packets carry the whole record.
        long since = known != null && known[0] == record.structure ? known[1] : -1L;
        Session session = SESSIONS.get(player.getUniqueID());
        // -1 when this player has no session on this record, or its terminal is no longer in the
        // record.
        int opened = session != null && session.record.equals(record.id) ? record.terminals.indexOf(session.terminal)
            : -1;
        // Remember what is being sent; a changed structure makes the next sync a full one.
        sent.put(record.id, new long[] { record.structure, record.revision });
        for (YogTerminalSyncPacket packet : YogTerminalSyncPacket.of(record, since, opened)) {
            ScienceNotLeisure.network.sendTo(packet, player);
        }
    }

    // ====== Player opening state ======

    public static class Session {

        final UUID record;
        final ItemStack terminal;
        final Container before;
        final IntSet locked;
        Container opened;
        boolean clientScreen;
        /**
         * Index that was active before this session switched the disguise, or
         * {@code Integer.MIN_VALUE} when the session did not switch it. If the
         * screen never opens, {@link #rollback(EntityPlayerMP, YogRecord, Session)}
         * restores that disguise.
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

    static IntSet locks(EntityPlayer player) {
        Session session = SESSIONS.get(player.getUniqueID());
        return session == null ? IntSets.emptySet() : session.locked;
    }

    static ItemStack opened(EntityPlayer player) {
        Session session = SESSIONS.get(player.getUniqueID());
        return session == null ? null : session.terminal;
    }

    public static int redirectSlot(int slot) {
        // Integer.MIN_VALUE is the "no slot" value. It is replaced only while open() is running,
        // because openingSlot is reset in finally.
        return slot == Integer.MIN_VALUE && openingSlot != Integer.MIN_VALUE ? openingSlot : slot;
    }

    private static void updateSession(EntityPlayerMP player, Session session) {
        session.ticks++;
        if (session.opened == null) {
            // The screen is detected by the open container changing away from the one recorded at
            // session start.
            if (player.openContainer != session.before) session.opened = player.openContainer;
            else if (!session.clientScreen && session.ticks > USE_TIMEOUT_TICKS) endSession(player);
        } else if (player.openContainer != session.opened) endSession(player);
    }

    static void endSession(EntityPlayer player) {
        Session session = SESSIONS.remove(player.getUniqueID());
        if (session == null || !(player instanceof EntityPlayerMP mp)) return;
        ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.ended(), mp);
        YogRecord record = YogTerminalStorage.get(session.record);
        // Rollback applies only when no screen ever opened, on either the server or the client.
        if (record != null && session.opened == null && !session.clientScreen) {
            rollback(mp, record, session);
        }
        if (record != null) sync(mp, record);
    }

    /**
     * Undoes the disguise switch of a session whose screen never opened, as long
     * as the session's terminal is still the active disguise.
     */
    private static void rollback(EntityPlayerMP player, YogRecord record, Session session) {
        if (session.rollback == Integer.MIN_VALUE) return;
        // Nothing is undone if the session's terminal is no longer the active disguise, for
        // example after another switch.
        if (record.active < 0 || record.terminals.indexOf(session.terminal) != record.active) return;
        int hand = record.home;
        retract(player, record);
        int previous = session.rollback;
        // A previous index of -1 means there was no disguise before, so the token is left plain in
        // the hand.
        if (previous >= 0 && previous < record.size() && hand >= 0) {
            disguise(player, record, previous, hand);
        }
        sendInventory(player);
    }

    /** Send the player's inventory, open container and cursor to the client. */
    private static void sendInventory(EntityPlayerMP player) {
        player.inventoryContainer.detectAndSendChanges();
        if (player.openContainer != player.inventoryContainer) player.openContainer.detectAndSendChanges();
        CreativeCursor.sync(player);
    }

    // ====== Stack operations ======

    /** Resolves the record of the token at the given location or, failing that, anywhere on the player. */
    private static YogRecord resolve(EntityPlayerMP player, UUID id, int location, boolean create) {
        Place place = locate(player, id, location);
        if (place == null) return null;
        ItemStack stack = place.get();
        YogRecord record = YogToken.isYog(stack) ? touch(stack, player, place)
            : YogTerminalStorage.get(YogToken.storageId(stack));
        // Only a plain Yog token can be bound on demand; a linked grip never creates a record.
        if (record == null && create && YogToken.isYog(stack)) {
            record = bind(stack, player);
            place.changedInPlace();
        }
        return record;
    }

    private static Place locate(EntityPlayerMP player, UUID id, int location) {
        // Location encoding: 100 and above is a bauble slot (102 is bauble slot 2), and 0 up to
        // the main inventory length is a main slot. Anything else falls back to a search by id.
        Place place = location >= 100 ? Place.bauble(player, location - 100)
            : location >= 0 && location < player.inventory.mainInventory.length ? Place.main(player, location) : null;
        if (place != null) {
            ItemStack stack = place.get();
            // With no id, any Yog token at the location is accepted.
            if (id == null ? YogToken.isYog(stack) : id.equals(YogToken.storageId(stack))) return place;
        }
        // The token may have moved; search for it by id.
        return findToken(player, id);
    }

    public static void click(EntityPlayerMP player, UUID id, int location, int index, boolean shift, boolean creative,
        ItemStack creativeCursor) {
        // The creative flag is ignored for players not in creative mode. The client-supplied
        // cursor is only used for the duration of the click and handed back in finally.
        if (creative && !player.capabilities.isCreativeMode) return;
        if (creative) player.inventory.setItemStack(creativeCursor);
        try {
            YogRecord record = resolve(player, id, location, true);
            if (record == null || !click(player, record, index, shift)) return;

            player.inventoryContainer.detectAndSendChanges();
            if (player.openContainer != player.inventoryContainer) player.openContainer.detectAndSendChanges();
            sync(player, record);
        } finally {
            if (creative) CreativeCursor.handBack(player);
            else CreativeCursor.sync(player);
        }
    }

    private static boolean click(EntityPlayerMP player, YogRecord record, int index, boolean shift) {
        // The index may equal size, one past the last entry, which lets a carried stack be placed
        // at the end.
        if (index < 0 || index > record.size()) return false;
        ItemStack entry = record.get(index);
        // The terminal open in this player's session cannot be taken or swapped.
        if (entry != null && entry == opened(player)) return false;

        // Retracting first puts the detached real stack back into the record. The entry is then
        // re-read because the retract replaced it.
        if (index == record.active) retract(player, record);
        entry = record.get(index);
        ItemStack carry = player.inventory.getItemStack();
        if (shift) {
            if (entry == null || !player.inventory.addItemStackToInventory(entry)) return false;
            record.remove(index);
            return true;
        }
        if (carry == null) {
            if (entry == null) return false;
            record.remove(index);
            player.inventory.setItemStack(entry);
            return true;
        }
        if (!YogToken.isStorable(carry)) return false;
        // Swaps the carried stack with the entry. An empty entry simply receives the carried
        // stack.
        player.inventory.setItemStack(entry);
        record.set(index, carry);
        return true;
    }

    public static void use(EntityPlayerMP player, UUID id, int location, int index, boolean sneak) {
        // Any previous session is ended before a new one can start.
        endSession(player);
        YogRecord record = resolve(player, id, location, false);
        ItemStack stored = record == null ? null : record.get(index);
        if (stored == null) return;

        int hand = player.inventory.currentItem;
        Place token = findToken(player, record.id);
        // Without the token in the selected hotbar slot, no disguise is made. The terminal can
        // only open where it already sits.
        if (token == null || !token.isMain(hand)) {
            // The token is not in the selected hotbar slot: the terminal can only
            // be opened in place from the slot it already occupies.
            int slot = YogTerminals.slotOf(player, stored);
            Container before = player.openContainer;
            boolean opened = false;
            if (slot >= 0 && opensInPlace(stored)) {
                startSession(player, record, stored, false);
                ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.opening(locks(player), record.id, index), player);
                // Terminals opened through onItemRightClick return false from open(), so a changed
                // open container also counts as opened.
                opened = open(player, stored, slot, sneak) || player.openContainer != before;
            }
            if (!opened) {
                SESSIONS.remove(player.getUniqueID());
                ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.ended(), player);
                player.addChatMessage(new ChatComponentTranslation("gtnl.yog_sothoth_terminal.hold_to_open"));
            }
            sync(player, record);
            return;
        }

        int previous = record.active;
        // Disguise is switched only when a different index is requested. Otherwise the existing
        // grip is reused.
        if (previous != index) {
            if (previous >= 0) retract(player, record);
            disguise(player, record, index, hand);
            // Send the disguised hand slot before the screen opens.
            sendInventory(player);
        }
        stored = record.get(index);
        startSession(player, record, stored, true);
        Session session = SESSIONS.get(player.getUniqueID());
        // Only a switched disguise can be rolled back.
        if (previous != index) session.rollback = previous;
        sync(player, record);
        // Terminals that cannot open in place are opened from the client's side via the use
        // packet. The session stays so its lock holds.
        if (!opensInPlace(stored)) {
            ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.use(locks(player), record.id, index, sneak), player);
            return;
        }
        Container before = player.openContainer;
        ScienceNotLeisure.network.sendTo(YogTerminalStatePacket.opening(locks(player), record.id, index), player);
        // The session ends only when neither the terminal reported opening nor the open container
        // changed.
        if (!open(player, stored, hand, sneak) && player.openContainer == before) endSession(player);
    }

    private static void startSession(EntityPlayerMP player, YogRecord record, ItemStack stored, boolean locked) {
        IntOpenHashSet lock = new IntOpenHashSet();
        // The selected hotbar slot is locked only when asked. The token's own main-inventory slot
        // is always locked.
        if (locked) lock.add(player.inventory.currentItem);
        Place token = findToken(player, record.id);
        if (token != null && token.kind == Place.MAIN) lock.add(token.index);
        SESSIONS.put(player.getUniqueID(), new Session(record.id, stored, player.openContainer, lock));
    }

    /** Whether the stored terminal can be opened straight from its slot. */
    private static boolean opensInPlace(ItemStack stored) {
        return stored.getItem() instanceof IYogTerminal
            || AEApi.instance()
                .registries()
                .wireless()
                .isWirelessTerminal(stored);
    }

    /**
     * Opens the stored terminal from the given slot, optionally while sneaking.
     * Returns true only when an {@link IYogTerminal} opened itself.
     */
    private static boolean open(EntityPlayerMP player, ItemStack stored, int slot, boolean sneaking) {
        boolean wasSneaking = player.isSneaking();
        if (sneaking) player.setSneaking(true);
        openingSlot = slot;
        try {
            if (stored.getItem() instanceof IYogTerminal yog && yog.openFromSlot(stored, player, slot)) return true;
            if (AEApi.instance()
                .registries()
                .wireless()
                .isWirelessTerminal(stored)) {
                stored.getItem()
                    .onItemRightClick(stored, player.worldObj, player);
            }
        } catch (RuntimeException exception) {
            ScienceNotLeisure.LOG.error("Stored terminal failed to open from a Yog-Sothoth terminal", exception);
        } finally {
            openingSlot = Integer.MIN_VALUE;
            if (sneaking) player.setSneaking(wasSneaking);
        }
        return false;
    }

    public static void cycle(EntityPlayerMP player, boolean backwards) {
        int hand = player.inventory.currentItem;
        Place place = Place.main(player, hand);
        ItemStack held = place.get();
        UUID id = YogToken.storageId(held);
        // A hotbar slot locked by an open session cannot be cycled.
        if (id == null || locks(player).contains(hand)) return;
        YogToken.Link link = YogToken.link(held);
        YogRecord record = YogToken.isYog(held) ? touch(held, player, place) : YogTerminalStorage.get(id);
        if (record == null || record.size() == 0) return;
        // A held stack without a link is the plain token, so the cycle starts from the "no
        // disguise" position even if the record still has an active index.
        int current = link == null ? -1 : record.active;
        // Cycles through the stored terminals plus one extra "no disguise" position, which -1
        // stands for. Example with 3 entries, forwards: -1 gives floorMod(1, 4) - 1 = 0, and 2
        // gives floorMod(4, 4) - 1 = -1, back to the plain token. Backwards from -1: floorMod(-1,
        // 4) - 1 = 2.
        int next = Math.floorMod(current + 1 + (backwards ? -1 : 1), record.size() + 1) - 1;
        if (record.active >= 0) retract(player, record);
        if (next >= 0) disguise(player, record, next, hand);
        sendInventory(player);
        sync(player, record);
    }

    public static void dropFirst(EntityPlayerMP player) {
        ItemStack held = player.inventory.mainInventory[player.inventory.currentItem];
        YogRecord record = YogTerminalStorage.get(YogToken.storageId(held));
        if (record == null) return;
        ItemStack opened = opened(player);
        // The opened terminal and the active disguise are never dropped.
        for (int index = 0; index < record.size(); index++) {
            // One entry is dropped per call: the first one that is neither the active disguise nor
            // the opened terminal.
            if (index == record.active || record.get(index) == opened) continue;
            ItemStack dropped = record.remove(index);
            player.dropPlayerItemWithRandomChoice(dropped, false);
            sync(player, record);
            return;
        }
    }

    public static void openScreen(EntityPlayerMP player) {
        int hand = player.inventory.currentItem;
        ItemStack held = player.inventory.mainInventory[hand];
        YogToken.Link link = YogToken.link(held);
        if (link != null) {
            YogRecord record = YogTerminalStorage.get(link.id());
            if (record == null || locks(player).contains(hand)) return;
            // The disguise is retracted first, so the main hand holds the token when its own
            // screen opens.
            retract(player, record);
            sendInventory(player);
            held = player.inventory.mainInventory[hand];
        }
        if (YogToken.isYog(held)) GuiFactories.playerInventory()
            .openFromMainHand(player);
    }

    public static void disguise(EntityPlayerMP player, UUID id, int location, int index) {
        int hand = player.inventory.currentItem;
        if (locks(player).contains(hand)) return;
        YogRecord record = resolve(player, id, location, false);
        if (record == null || index >= record.size()) return;
        Place token = findToken(player, record.id);
        // Disguising only works with the token in the selected hotbar slot. A negative index just
        // retracts the current disguise.
        if (token == null || !token.isMain(hand) || record.active == index) return;
        if (record.active >= 0) retract(player, record);
        if (index >= 0) disguise(player, record, index, hand);
        sendInventory(player);
        sync(player, record);
    }

    public static void toggleWindow(EntityPlayerMP player, UUID id, int location) {
        YogRecord record = resolve(player, id, location, true);
        if (record == null) return;
        record.hidden = !record.hidden;
        record.changed();
        sync(player, record);
    }

    public static void clientScreen(EntityPlayerMP player, boolean opened) {
        Session session = SESSIONS.get(player.getUniqueID());
        if (session == null) return;
        if (opened) session.clientScreen = true;
        else endSession(player);
    }

    public static void requestSync(EntityPlayerMP player, UUID id) {
        YogRecord record = YogTerminalStorage.get(id);
        // A full sync is only sent for records the player actually carries.
        if (record == null || findToken(player, id) == null) return;
        // Forget what was sent so that this sync is a full one.
        Map<UUID, long[]> sent = SENT.get(player.getUniqueID());
        if (sent != null) sent.remove(id);
        sync(player, record);
    }

    // ====== State muxing with real stacks ======

    private static void disguise(EntityPlayer player, YogRecord record, int index, int hand) {
        ItemStack token = player.inventory.mainInventory[hand];
        ItemStack next = record.get(index);
        // The link records the hand slot as home and the token's NBT as the base, so the token can
        // be rebuilt from the grip alone.
        YogToken.attach(next, new YogToken.Link(record.id, record.generation, hand, index, token.writeToNBT(new NBTTagCompound())));
        player.inventory.setInventorySlotContents(hand, next);
        // The token object is also kept on the record. retract prefers it over rebuilding from the
        // link.
        record.base = token;
        record.active = index;
        record.home = hand;
        record.holder = player.getUniqueID();
        record.changed();
        HELD.computeIfAbsent(player.getUniqueID(), key -> new ObjectOpenHashSet<>()).add(record.id);
    }

    static void retract(EntityPlayer player, YogRecord record) {
        if (record.active < 0) return;
        Place place = findLinked(player, record);
        if (place != null) {
            retract(player, record, place);
            return;
        }
        // The grip is not on the player: keep an unlinked copy of the terminal
        // and clear the disguise.
        record.terminals.set(record.active, YogToken.unlinkedCopy(record.terminals.get(record.active)));
        record.clearActive();
        record.changed();
        Set<UUID> held = HELD.get(player.getUniqueID());
        if (held != null) held.remove(record.id);
    }

    private static void retract(EntityPlayer player, YogRecord record, Place place) {
        ItemStack token = place.get();
        YogToken.Link link = YogToken.link(token);
        YogToken.detach(token);
        record.terminals.set(record.active, token);
        // A place without a link becomes empty. Otherwise it gets the record's base token, or one
        // rebuilt from the link.
        place.set(link == null ? null : (record.base != null ? record.base : baseOf(link)));
        record.clearActive();
        record.changed();
        Set<UUID> held = HELD.get(player.getUniqueID());
        if (held != null) held.remove(record.id);
    }

    private static ItemStack baseOf(YogToken.Link link) {
        ItemStack base = link.restoreBase();
        // If the stored base no longer reads as a Yog token, a fresh terminal bound to the same id
        // and generation takes its place.
        if (YogToken.isYog(base)) return base;
        base = new ItemStack(ItemYogSothothTerminal.INSTANCE);
        YogToken.bind(base, link.id(), link.generation());
        return base;
    }

    // ====== Inventory integrations ======

    private record CarriedEntries(long time, long modifications, InventoryBaubles baubles, List<Entry> entries) {}

    private static final Map<EntityPlayer, CarriedEntries> CARRIED = new WeakHashMap<>();

    /** All records this player carries in baubles and main inventory, deduplicated. */
    static List<YogRecord> carriedRecords(EntityPlayer player, InventoryBaubles baubles) {
        Set<YogRecord> records = new ObjectLinkedOpenHashSet<>();
        if (baubles != null) {
            for (int slot = 0; slot < baubles.getSizeInventory(); slot++) {
                addRecord(records, baubles.getStackInSlot(slot));
            }
        }
        for (ItemStack stack : player.inventory.mainInventory) addRecord(records, stack);
        return new ObjectArrayList<>(records);
    }

    private static void addRecord(Set<YogRecord> records, ItemStack stack) {
        UUID id = YogToken.storageId(stack);
        if (id == null) return;
        YogRecord record = YogTerminalStorage.get(id);
        // A linked grip carries its generation in the link, while a plain token carries it
        // directly.
        int generation = YogToken.isYog(stack) ? YogToken.generation(stack) : YogToken.link(stack).generation();
        if (record != null && record.generation == generation) records.add(record);
    }

    /** Entries of every carried record, cached per world tick and record modification count. */
    static List<Entry> carriedEntries(EntityPlayer player, InventoryBaubles baubles) {
        long time = player.worldObj.getTotalWorldTime();
        CarriedEntries cached = CARRIED.get(player);
        // The cache is reused only within the same world tick, with no record modified since it
        // was built and the same baubles inventory.
        if (
            cached != null && cached.time == time
                && cached.modifications == YogRecord.modifications
                && cached.baubles == baubles
        ) return cached.entries;
        List<Entry> entries = null;
        for (YogRecord record : carriedRecords(player, baubles)) {
            if (entries == null) entries = new ObjectArrayList<>();
            for (int index = 0; index < record.size(); index++) {
                entries.add(new Entry(record, index));
            }
        }
        // With no carried records, an immutable empty list is cached and returned.
        if (entries == null) entries = Collections.emptyList();
        CARRIED.put(player, new CarriedEntries(time, YogRecord.modifications, baubles, entries));
        return entries;
    }

    /** One stored terminal of a carried record; the active disguise reads as empty. */
    record Entry(YogRecord record, int index) implements YogBaublesView.Entry {

        @Override
        public ItemStack get() {
            // The active index is handed out as its grip, so integrations see that entry as empty.
            return index == record.active ? null : record.get(index);
        }

        @Override
        public void set(EntityPlayer player, ItemStack stack) {
            ItemStack old = record.get(index);
            // Setting the same object back changes nothing.
            if (old == stack) return;
            if (stack == null) {
                // Clearing the active index is ignored, so the disguise entry is never removed
                // through this path.
                if (index != record.active) record.remove(index);
            } else if (index != record.active && ItemStack.areItemStacksEqual(old, stack)) record.terminals.set(index, stack);
            else accept(player, record, stack);
        }
    }

    private static void accept(EntityPlayer player, YogRecord record, ItemStack stack) {
        // Stacks the record already holds are ignored; unstorable ones go back to the player.
        if (record.contains(stack)) return;
        if (YogToken.isStorable(stack)) record.add(stack);
        else giveBack(player, stack);
    }

    static boolean acceptsCarried(EntityPlayer player, InventoryBaubles baubles, ItemStack stack) {
        return YogToken.isStorable(stack) && !carriedRecords(player, baubles).isEmpty();
    }

    static void acceptCarried(EntityPlayer player, InventoryBaubles baubles, ItemStack stack) {
        if (stack == null) return;
        List<YogRecord> records = carriedRecords(player, baubles);
        if (records.isEmpty()) {
            giveBack(player, stack);
            return;
        }
        // Records come in order baubles first, then main inventory, so the first bauble-carried
        // record receives the stack.
        accept(player, records.get(0), stack);
    }

    private static void giveBack(EntityPlayer player, ItemStack stack) {
        // The remainder is dropped only when something is still left after trying the inventory.
        if (!player.inventory.addItemStackToInventory(stack) && stack.stackSize > 0) {
            player.dropPlayerItemWithRandomChoice(stack, false);
        }
    }

}
