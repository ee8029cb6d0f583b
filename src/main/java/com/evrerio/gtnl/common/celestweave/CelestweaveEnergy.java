package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;
import com.evrerio.gtnl.config.ItemConfig;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

/**
 * Energy-cost helpers for Celestweave modules.
 *
 * <p>
 * When {@link EquipmentEnergy#free} holds for a player, the paying helpers here never block or remove energy.
 */
public class CelestweaveEnergy {

    /**
     * Capacity of one piece, from its energy tier and the configured base capacity.
     */
    public static double capacity(ItemStack stack) {
        return EnergyModuleItem.capacity(CelestweaveData.energyTier(stack), ItemConfig.celestweave.baseCapacity);
    }

    public static void write(ItemStack stack, double stored) {
        EquipmentEnergy.write(stack, stored, capacity(stack));
    }

    public static double fraction(ItemStack stack) {
        return EquipmentEnergy.fraction(stack, capacity(stack));
    }

    public static void clamp(ItemStack stack) {
        EquipmentEnergy.clamp(stack, capacity(stack));
    }

    private static final double FLUSH_SHARE = 0.01; // writes back a piece once its pending drain exceeds 1% of its cap

    /**
     * Server-side energy claimed but not yet written back, per player and per piece, so several abilities can bid
     * against one piece. The stored total only changes when {@link #flush} writes back, so without this several
     * abilities would all see the full piece and overdraw it. Nothing is added on the client.
     */
    private static final Map<UUID, double[]> PENDING = new Object2ObjectOpenHashMap<>();

    /**
     * Missing entry means nothing was ever claimed for this player, so the claim is 0.
     */
    private static double pending(EntityPlayer player, int piece) {
        double[] pending = PENDING.get(player.func_110124_au());
        return pending == null ? 0 : pending[piece];
    }

    /**
     * Energy a piece can still serve: its stored total minus the claims already taken from it. On the client this is
     * just the stored total. Does not check free mode; the paying helpers do.
     */
    public static double available(EntityPlayer player, int piece, ItemStack stack) {
        // Claims are only ever recorded on the server, so the client reads the stored total
        // directly.
        if (player.field_70170_p.field_72995_K) return EquipmentEnergy.read(stack);
        // Clamped at 0 so a piece whose stored total fell below its claims still reports nothing,
        // not a negative amount.
        return Math.max(0, EquipmentEnergy.read(stack) - pending(player, piece));
    }

    public static boolean hasEnergy(EntityPlayer player, int piece, ItemStack stack) {
        return EquipmentEnergy.free(player) || available(player, piece, stack) > 0;
    }

    /** Whether this piece on its own can pay {@code eu}. */
    public static boolean affords(EntityPlayer player, int piece, ItemStack stack, double eu) {
        // hasEnergy comes first, so even a cost of 0 is refused when the piece has nothing left.
        return hasEnergy(player, piece, stack) && (EquipmentEnergy.free(player) || available(player, piece, stack) >= eu);
    }

    public static boolean activeAndHasEnergy(EntityPlayer player, int piece, CelestweaveModule module) {
        ItemStack stack = CelestweaveData.piece(player, piece);
        return stack != null && CelestweaveData.active(stack, module) && hasEnergy(player, piece, stack);
    }

    public static boolean activeAndAffords(EntityPlayer player, int piece, CelestweaveModule module, double eu) {
        ItemStack stack = CelestweaveData.piece(player, piece);
        return stack != null && CelestweaveData.active(stack, module) && affords(player, piece, stack, eu);
    }

    /**
     * Hard pay: refuses unless the piece can cover it. Client side it only checks and commits nothing.
     */
    public static boolean drain(EntityPlayer player, int piece, ItemStack stack, double eu) {
        if (eu <= 0 || EquipmentEnergy.free(player)) return true;
        if (player.field_70170_p.field_72995_K) return EquipmentEnergy.read(stack) >= eu;
        // Checks against claims already taken, so two abilities in one tick can't both spend the
        // same last energy.
        if (available(player, piece, stack) < eu) return false;

        add(player, piece, eu);
        return true;
    }

    /**
     * Soft pay: takes what the piece can give instead of refusing outright, and reports how much that was.
     * Always returns 0 on the client.
     */
    public static double drainUpTo(EntityPlayer player, int piece, ItemStack stack, double eu) {
        if (eu <= 0 || player.field_70170_p.field_72995_K) return 0;
        if (EquipmentEnergy.free(player)) return eu;

        // available is never negative, so paid stays between 0 and eu.
        double paid = Math.min(eu, available(player, piece, stack));
        if (paid > 0) add(player, piece, paid);
        return paid;
    }

    private static void add(EntityPlayer player, int piece, double eu) {
        // One slot per piece index 0 to 3; any other index throws.
        PENDING.computeIfAbsent(player.func_110124_au(), k -> new double[4])[piece] += eu;
    }

    /**
     * Energy the whole set can still serve, net of what was already claimed.
     */
    public static double availableSet(EntityPlayer player) {
        double sum = 0;

        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            if (stack != null) sum += available(player, piece, stack);
        }

        return sum;
    }

    /**
     * Spends a total across the pieces, spreading it in proportion to what each holds. Returns what it managed: a set
     * that runs short hands out what it has rather than refusing.
     */
    public static double drainSetUpTo(EntityPlayer player, double eu) {
        if (eu <= 0 || player.field_70170_p.field_72995_K) return 0;
        if (EquipmentEnergy.free(player)) return eu;

        double total = availableSet(player);
        if (total <= 0) return 0;

        // Capped at 1 so a short set gives up everything it has and no more. Example: 600 and 400
        // available, eu 250, share 0.25.
        double share = Math.min(1.0, eu / total);
        double paid = 0;

        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            // Each claim here touches only its own piece, so re-reading available gives the same
            // figure availableSet counted. Example: 150 and 100 for the case above.
            if (stack != null) paid += drainUpTo(player, piece, stack, available(player, piece, stack) * share);
        }

        return paid;
    }

    /**
     * Writes one piece's pending drain to NBT and zeroes the slot. A no-op when that piece had nothing pending.
     * Server side only.
     */
    public static void flush(EntityPlayer player, int piece, ItemStack stack) {
        double[] pending = PENDING.get(player.func_110124_au());
        if (pending == null || pending[piece] <= 0) return;

        // The slot is zeroed even when the stack is gone, so that claim is dropped unwritten.
        if (stack != null) EquipmentEnergy.settle(stack, pending[piece]);
        pending[piece] = 0;
    }

    /**
     * Writes back only the pieces whose pending drain has crossed {@link #FLUSH_SHARE} of their own capacity, so
     * small drains stay buffered until they are worth writing. Server side only.
     */
    public static void flushLarge(EntityPlayer player) {
        double[] pending = PENDING.get(player.func_110124_au());
        if (pending == null) return;

        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            // Strictly greater: with capacity 1,000,000 the pending drain must pass 10,000 before
            // it is written.
            if (stack != null && pending[piece] > capacity(stack) * FLUSH_SHARE) flush(player, piece, stack);
        }
    }

    /** Writes back every piece that had pending drain. No-op when nothing is pending. Server side only. */
    public static void flush(EntityPlayer player) {
        // Removing the entry clears every slot at once, so no zeroing is needed afterwards.
        double[] pending = PENDING.remove(player.func_110124_au());
        if (pending == null) return;

        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            if (stack != null && pending[piece] > 0) EquipmentEnergy.settle(stack, pending[piece]);
        }
    }

    /** Drops pending drain without writing it back. */
    public static void discard(EntityPlayer player) {
        PENDING.remove(player.func_110124_au());
    }

    /**
     * Local set energy first, wireless drain second when the wireless fallback is enabled.
     */
    public static boolean drainWithWireless(EntityPlayer player, double eu) {
        if (eu <= 0 || EquipmentEnergy.free(player)) return true;

        boolean bank = ItemConfig.celestweave.enableWirelessFallback;
        double local = availableSet(player);
        // Wireless is only asked when local energy is short, so a full set never queries it.
        double reachable = local + (bank && local < eu ? EquipmentEnergy.wirelessAvailable(player) : 0);
        if (reachable < eu) return false;

        double paid = drainSetUpTo(player, eu);
        if (paid < eu && bank) paid += EquipmentEnergy.takeWireless(player, eu - paid);
        // Under 1 EU short still counts as paid, so rounding in the proportional split doesn't
        // fail the payment.
        return eu - paid < 1;
    }

    /** Tops a piece up from the wireless network when wireless refill is enabled. */
    public static void refillFromWireless(ItemStack stack, EntityPlayerMP player) {
        if (ItemConfig.celestweave.enableWirelessRefill) {
            EquipmentEnergy.refillFromWireless(stack, player, capacity(stack));
        }
    }
}
