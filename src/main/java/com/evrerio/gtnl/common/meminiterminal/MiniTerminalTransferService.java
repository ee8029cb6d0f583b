/*
 * Moves items between a Mini Terminal's ME network and its player. It covers deposits from one
 * inventory slot, network actions whose output goes to the player inventory, extraction into
 * chosen slots, and ground pickups fed into the network. The transfer entry points check a
 * validity supplier before acting, and some check it again between steps. Execute and
 * extractInventory always end with synchronize. Pickups reuse an active session host, or else a
 * per-player cached host in PICKUP_HOSTS that only forget or clear remove. InventoryDestination
 * hands anything that does not fit to the holder's refund callback instead of returning it to the
 * caller.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.config.InsertionMode;
import appeng.api.config.SecurityPermissions;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.PlayerSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.helpers.MonitorableAction;
import appeng.helpers.WirelessTerminalGuiObject;
import appeng.items.misc.ItemMEStackPacket;
import appeng.util.InventoryAdaptor;
import appeng.util.Platform;
import appeng.util.inv.AdaptorIInventory;
import appeng.util.inv.AdaptorPlayerHand;
import appeng.util.inv.AdaptorPlayerInventory;
import appeng.util.inv.WrapperInventoryRange;
import appeng.util.item.AEItemStack;

import com.gtnllib.utils.CreativeCursor;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;

import cpw.mods.fml.common.eventhandler.Event;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/**
 * Owns item transfer between the live Mini Terminal, player inventory, ground pickups, and client cursor state.
 */
public class MiniTerminalTransferService {

    /**
     * Holds one cached pickup host per player UUID. It is a strong map, so an entry stays until
     * forget, clear or a newer host for the same player replaces it.
     */
    private static final Map<UUID, PickupHost> PICKUP_HOSTS = new Object2ObjectOpenHashMap<>();
    /** Weak: no roots to the hosting Container or its Slots, memoized per container and dropped with it. */
    private static final Map<Container, Boolean> COVERS_MAIN_INVENTORY = new WeakHashMap<>();

    /**
     * Deposits up to maxDeposit items from the given player inventory slot into the terminal; whatever the terminal
     * does not store is returned to the player.
     */
    static void depositInventory(EntityPlayerMP player, MiniTerminalMonitorableAdapter holder, Slot slot, int maxDeposit,
        BooleanSupplier valid) {
        // A negative index means the slot is not backed by the player's main inventory, so nothing
        // is deposited.
        int inventorySlot = ItemMEMiniPortableTerminal.playerInventoryIndex(player, slot);
        if (inventorySlot < 0) return;
        ItemStack source = player.field_71071_by.field_70462_a[inventorySlot];
        if (source == null || source.field_77994_a <= 0 || maxDeposit <= 0 || !slot.func_82869_a(player)) return;

        // The wrapper covers only this one slot, so both the removal and any later restore touch
        // only that slot.
        InventoryAdaptor inventory = new AdaptorIInventory(
            new WrapperInventoryRange(player.field_71071_by, inventorySlot, 1, false));
        try {
            if (!valid.getAsBoolean()) return;
            // The amount is capped by both limits: with maxDeposit 64 and a source of 10 items, at
            // most 10 are removed.
            ItemStack extracted = inventory.removeItems(Math.min(maxDeposit, source.field_77994_a), source, null);
            if (extracted == null || extracted.field_77994_a <= 0) return;
            // Validity is checked again after removal; if the session was lost meanwhile, the
            // whole extracted stack counts as remainder and goes back to the player.
            ItemStack remainder = valid.getAsBoolean() ? holder.store(extracted, valid) : extracted;
            if (remainder != null && remainder.field_77994_a > 0)
                restoreToPlayer(player, inventory, remainder);
        } finally {
            // This runs in finally, so the slot is marked changed even on an early return or an
            // exception.
            slot.func_75218_e();
        }
    }

    /**
     * Whether the action deposits the held stack into the network.
     */
    static boolean depositsCursor(ItemStack held, MonitorableAction action) {
        // A held ME stack packet deposits under any action; other held items deposit only for
        // these three actions, and an empty cursor never deposits.
        return held != null && (held.func_77973_b() instanceof ItemMEStackPacket
            || action == MonitorableAction.PICKUP_OR_SET_DOWN
            || action == MonitorableAction.SPLIT_OR_PLACE_SINGLE
            || action == MonitorableAction.ROLL_DOWN);
    }

    static void execute(EntityPlayerMP player, MiniTerminalMonitorableAdapter holder, IAEStack<?> stack,
        MonitorableAction action, BooleanSupplier valid) {
        if (!valid.getAsBoolean()) return;
        try {
            // Only shift-click and region moves get the player inventory as destination; every
            // other action passes a null destination to the holder.
            boolean directDeposit = action == MonitorableAction.SHIFT_CLICK
                || action == MonitorableAction.MOVE_REGION;
            InventoryAdaptor playerInventory = !directDeposit ? null : new InventoryDestination(
                new AdaptorPlayerInventory(player.field_71071_by, false), InsertionMode.DEFAULT, false, valid,
                holder::refund);
            holder.execute(action, stack, -1, valid, playerInventory);
        } finally {
            // Resynchronises even when the holder throws, so the client never keeps a stale view
            // of a partial transfer.
            synchronize(player);
        }
    }

    /**
     * Moves the requested stack from the network into the given player inventory slots. A held ME stack packet is
     * taken off the cursor while the transfer runs and put back afterwards.
     */
    static void extractInventory(EntityPlayerMP player, MiniTerminalMonitorableAdapter holder,
        IAEItemStack requested, int[] slots, boolean firstMatchOnly, boolean autoStart, BooleanSupplier valid) {
        if (!valid.getAsBoolean()) return;

        // With firstMatchOnly set, only empty slots receive items. The autoStart flag doubles as
        // the destination's single-item limit and also picks the action below.
        InventoryAdaptor destination = new InventoryDestination(
            new WrapperInventoryRange(player.field_71071_by, slots, false),
            firstMatchOnly ? InsertionMode.ONLY_EMPTY : InsertionMode.DEFAULT, autoStart, valid, holder::refund);
        ItemStack heldStack = player.field_71071_by.func_70445_o();
        ItemStack heldPacket = heldStack != null && heldStack.func_77973_b() instanceof ItemMEStackPacket ? heldStack
            : null;
        // Empties the cursor so the transfer runs without the packet on it; the finally block is
        // what restores it.
        if (heldPacket != null) player.field_71071_by.func_70437_b(null);

        try {
            holder.execute(
                autoStart ? MonitorableAction.SHIFT_CLICK : MonitorableAction.MOVE_REGION,
                requested,
                -1,
                valid,
                destination);
        } finally {
            // The packet goes back to the hand first; whatever the hand cannot take ends up in the
            // inventory or is dropped, through restoreToPlayer.
            if (heldPacket != null) restoreToPlayer(player, new AdaptorPlayerHand(player), heldPacket);
            synchronize(player);
        }
    }

    /**
     * Puts the stack into the preferred inventory first; what does not fit goes to the player inventory or is dropped.
     */
    private static void restoreToPlayer(EntityPlayerMP player, InventoryAdaptor source, ItemStack stack) {
        // addItems returns the part the preferred inventory rejected, and only that part reaches
        // the fallback.
        ItemStack remainder = source.addItems(stack);
        Platform.addToPlayerInvOrDrop(player, remainder);
    }

    /**
     * Skips the full player-container resync when the open window already contains every main player inventory slot.
     */
    static void synchronize(EntityPlayerMP player) {
        // Marks the inventory dirty, then pushes changes for the open window.
        player.field_71071_by.func_70296_d();
        Container visible = player.field_71070_bA;
        visible.func_75142_b();
        // When another window is open, the player's own container is updated as well. If that
        // window lacks any main inventory slot, the whole player container is resent and the
        // method returns without the creative cursor sync.
        if (visible != player.field_71069_bz) {
            player.field_71069_bz.func_75142_b();
            if (!coversMainInventory(player, visible)) {
                player.func_71120_a(player.field_71069_bz);
                return;
            }
        }
        CreativeCursor.sync(player);
    }

    private static boolean coversMainInventory(EntityPlayer player, Container container) {
        // The result is computed once per container instance, so slots added to the container
        // later are never seen. It checks player inventory indices 0 to 35; a window exposing only
        // hotbar slots 0 to 8 yields false.
        return COVERS_MAIN_INVENTORY.computeIfAbsent(container, current -> {
            boolean[] covered = new boolean[36];
            for (Object value : current.field_75151_b) {
                Slot slot = (Slot) value;
                int index = slot.getSlotIndex();
                if (slot.field_75224_c == player.field_71071_by && index >= 0 && index < covered.length)
                    covered[index] = true;
            }
            for (boolean present : covered) if (!present) return false;
            return true;
        });
    }

    static void pickup(EntityItemPickupEvent event) {
        // Handles only living server-side players, and only events whose result no other handler
        // has decided yet.
        if (!(event.entityPlayer instanceof EntityPlayerMP player) || player.field_70128_L
            || event.getResult() != Event.Result.DEFAULT) return;

        EntityItem entity = event.item;
        // Dead items, and items still under a pickup delay, are left alone.
        if (entity.field_70128_L || entity.field_145804_b > 0) return;
        String owner = entity.func_145798_i();
        // An owned item is reserved for its owner while more than 200 ticks of its lifespan
        // remain. With lifespan 6000 and age 5900, only 100 remain, so anyone may collect it.
        if (owner != null && entity.lifespan - entity.field_70292_b > 200 && !owner.equals(player.func_70005_c_()))
            return;

        ItemStack stack = entity.func_92059_d();
        // Terminal items are never fed into a network.
        if (stack == null || stack.field_77994_a <= 0 || ItemMEMiniPortableTerminal.isMiniTerminal(stack)) return;

        IntList terminalSlots = ItemMEMiniPortableTerminal.getTerminalSlots(player);
        // The first terminal with pickup enabled decides the outcome. If its identity is not
        // unique, the method returns without trying any later terminal.
        for (int i = 0; i < terminalSlots.size(); i++) {
            int slotNumber = terminalSlots.getInt(i);
            ItemStack terminalStack = ItemMEMiniPortableTerminal.getTerminalStack(player, slotNumber);
            if (!ItemMEMiniPortableTerminal.isPickupToMEEnabled(terminalStack)) continue;
            if (!ItemMEMiniPortableTerminal.hasUniqueIdentity(player, terminalStack, terminalSlots)) return;

            insertPickup(event, player, terminalStack, slotNumber, stack);
            return;
        }
    }

    private static void insertPickup(EntityItemPickupEvent event, EntityPlayerMP player,
        ItemStack terminalStack, int playerSlot, ItemStack pickedStack) {
        WirelessTerminalGuiObject host = pickupHost(player, terminalStack, playerSlot);
        // Insertion requires the network to be online and the player to hold inject permission.
        if (MiniTerminalSessionService.networkStatus(player, host.getGrid(), host, SecurityPermissions.INJECT)
            != MiniTerminalSessionService.MiniTerminalStatus.ONLINE)
            return;

        IMEMonitor<IAEItemStack> network = host.getItemInventory();
        if (network == null) return;

        IAEItemStack remainder = (IAEItemStack) Platform
            .poweredInsert(host, network, AEItemStack.create(pickedStack), new PlayerSource(player, host));
        // The remainder's size is narrowed to int. If 64 items are picked and the network stores
        // 40, remaining is 24.
        int remaining = remainder == null ? 0 : (int) remainder.getStackSize();
        // Nothing was stored, so the entity and the event stay untouched.
        if (remaining == pickedStack.field_77994_a) return;

        // Shrinks the ground stack in place and sets it back on the entity. The result becomes
        // ALLOW only when everything was stored; a partial store leaves it at DEFAULT.
        pickedStack.field_77994_a = remaining;
        event.item.func_92058_a(pickedStack);
        player.field_71071_by.func_70296_d();
        if (remaining == 0) event.setResult(Event.Result.ALLOW);
    }

    private static WirelessTerminalGuiObject pickupHost(EntityPlayerMP player, ItemStack terminalStack, int slotNumber) {
        // A host from an active session is returned directly and is never cached here.
        WirelessTerminalGuiObject active = MiniTerminalSessionService.activeHost(player, terminalStack);
        if (active != null) return active;

        IWirelessTermHandler handler = (IWirelessTermHandler) terminalStack.func_77973_b();
        String encryption = handler.getEncryptionKey(terminalStack);
        UUID key = player.func_110124_au();
        // Fast path: the same player object, the same stack instance, slot and encryption key,
        // checked within the last 20 ticks, reuse the host without resolving the grid.
        PickupHost previous = PICKUP_HOSTS.get(key);
        if (previous != null && previous.player() == player
            && previous.stack() == terminalStack && previous.slot() == slotNumber
            && Objects.equals(previous.binding(), encryption)
            && player.field_70173_aa - previous.gridCheckTick() < 20) {
            return previous.host();
        }

        // Past the fast path the binding is resolved again; a missing node yields a null grid.
        IGridNode binding = MiniTerminalSessionService.resolveBindingNode(encryption);
        IGrid grid = binding == null ? null : binding.getGrid();
        // If the cached host still sees the resolved grid, it is kept and only its check tick is
        // refreshed, which restarts the 20-tick window.
        if (previous != null && previous.player() == player
            && previous.stack() == terminalStack && previous.slot() == slotNumber
            && Objects.equals(previous.binding(), encryption) && previous.host().getGrid() == grid) {
            PICKUP_HOSTS.put(key,
                new PickupHost(player, terminalStack, slotNumber, encryption, previous.host(), player.field_70173_aa));
            return previous.host();
        }

        // Any mismatch in player, stack, slot, key or grid builds a fresh host.
        WirelessTerminalGuiObject host = new WirelessTerminalGuiObject(
            handler,
            terminalStack,
            player,
            player.field_70170_p,
            slotNumber,
            0,
            0);
        // Overwrites any earlier entry for this player.
        PICKUP_HOSTS.put(key,
            new PickupHost(player, terminalStack, slotNumber, encryption, host, player.field_70173_aa));
        return host;
    }

    static void forget(EntityPlayer player) {
        // Drops this player's cached host so it cannot be reused on a later pickup.
        PICKUP_HOSTS.remove(player.func_110124_au());
    }

    static void clear() {
        // Drops every cached pickup host at once.
        PICKUP_HOSTS.clear();
    }

    /**
     * gridCheckTick is the player's tick count when the host's grid was last confirmed.
     */
    private record PickupHost(EntityPlayerMP player, ItemStack stack, int slot, String binding,
        WirelessTerminalGuiObject host, int gridCheckTick) {}

    /**
     * Player inventory destination that honours an insertion mode, can limit a move to a single item, and hands
     * whatever it cannot take to the refund callback.
     */
    public static class InventoryDestination extends AdaptorIInventory {

        private final InsertionMode insertionMode;
        private final boolean single;
        private final BooleanSupplier valid;
        private final Consumer<ItemStack> refund;
        /**
         * Once set, every later simulation and insertion is refused in full.
         */
        private boolean halted;

        InventoryDestination(IInventory inventory, InsertionMode insertionMode, boolean single, BooleanSupplier valid,
            Consumer<ItemStack> refund) {
            super(inventory);
            this.insertionMode = insertionMode;
            this.single = single;
            this.valid = valid;
            this.refund = refund;
        }

        /**
         * Returns how many items would not be placed. With 64 items in single mode, 1 is tried; if
         * it fits, 63 is reported.
         */
        public ItemStack simulateAdd(ItemStack extracted) {
            if (extracted == null || extracted.field_77994_a <= 0) return null;
            // A halted or invalid destination reports the whole stack as rejected, and stays
            // halted from then on.
            if (halted || !valid.getAsBoolean()) {
                halted = true;
                return extracted.func_77946_l();
            }
            ItemStack allowed = Platform.copyStackWithSize(extracted, single ? 1 : extracted.field_77994_a);
            ItemStack remainder = super.simulateAdd(allowed, insertionMode);
            // Validity is checked again after the simulated insert, because the session may have
            // ended during it.
            if (!valid.getAsBoolean()) {
                halted = true;
                return extracted.func_77946_l();
            }
            // The rejected count is the part held back by the single limit plus whatever the
            // inventory refused.
            int requested = extracted.field_77994_a - allowed.field_77994_a
                + (remainder == null ? 0 : remainder.field_77994_a);
            return Platform.copyStackWithSize(extracted, Math.max(0, requested));
        }

        @Override
        public ItemStack addItems(ItemStack extracted) {
            // Always returns null; the caller never gets a leftover back.
            if (extracted == null || extracted.field_77994_a <= 0) return null;

            ItemStack refundStack;
            if (halted) refundStack = extracted.func_77946_l();
            else {
                ItemStack allowed = Platform.copyStackWithSize(extracted, single ? 1 : extracted.field_77994_a);
                ItemStack remainder = super.addItems(allowed, insertionMode);
                // With 20 items, no single limit and 15 placed, the remainder is 5 and so is the
                // refund.
                int requested = extracted.field_77994_a - allowed.field_77994_a
                    + (remainder == null ? 0 : remainder.field_77994_a);
                refundStack = Platform.copyStackWithSize(extracted, Math.max(0, requested));
            }

            // After a single-item move, any leftover, or an invalidated session, all later insertions are refused.
            // The leftover is handed to the refund callback rather than returned to the caller.
            if (single || refundStack != null || !valid.getAsBoolean()) halted = true;
            if (refundStack != null) refund.accept(refundStack);
            return null;
        }
    }
}
