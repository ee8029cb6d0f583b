/*
 * Tracks wireless frequency card stacks that a player carries in the main inventory array and the
 * Baubles inventory, and encodes a stack's place as one signed int. location builds that int and
 * resolve turns it back into an inventory and slot. carried and collect gather the distinct
 * non-empty stacks that the presence checks, hasBoundCard and candidates scan. TrackedCard keeps a
 * stack reference plus the identity read from its tag, and re-attaches to a matching stack when
 * the reference goes stale. sync marks the touched inventories dirty and pushes container changes.
 */
package com.evrerio.gtnl.common.wireless;

import baubles.common.container.InventoryBaubles;

import com.gtnewhorizon.gtnhlib.compat.BaublesCompat;
import com.evrerio.gtnl.common.item.items.WirelessFrequencyCard;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class WirelessCardInventory {

    /**
     * Built only by resolve in this code, so the index has already been checked against the
     * inventory's func_70302_i_ size.
     */
    public record CardSlot(IInventory inventory, int index) {}

    public static class TrackedCard {

        /**
         * Not final because follow swaps in a new stack. identity is read once at construction, so
         * a card whose tag yields a null identity never counts as present.
         */
        private ItemStack card;
        private final UUID identity;
        private final WirelessCardBinding binding;

        TrackedCard(ItemStack card, WirelessCardBinding binding) {
            this.card = card;
            this.identity = WirelessCardBinding.identity(card.func_77978_p());
            this.binding = binding;
        }

        public ItemStack stack() {
            return card;
        }

        /**
         * follow runs before automatic is read, so the automatic flag comes from the re-attached
         * stack and not from a stale reference.
         */
        boolean present(EntityPlayer player) {
            return follow(location(player, card) != Integer.MIN_VALUE, () -> carried(player))
                && WirelessCardBinding.automatic(card.func_77978_p());
        }

        /**
         * Matches the given list by reference instead of scanning the player's inventories again.
         */
        boolean present(List<ItemStack> carried) {
            return follow(carried.stream().anyMatch(stack -> stack == card), () -> carried)
                && WirelessCardBinding.automatic(card.func_77978_p());
        }

        /**
         * Also counts the func_70445_o stack of the inventory. It needs the binding to belong to
         * the player's func_110124_au UUID rather than the automatic flag.
         */
        public boolean carriedBy(EntityPlayer player) {
            List<ItemStack> stacks = carried(player);
            add(stacks, player.field_71071_by.func_70445_o());
            return follow(stacks.stream().anyMatch(stack -> stack == card), () -> stacks)
                && binding.belongsTo(player.func_110124_au());
        }

        // If the tracked stack is gone, re-attach to the single carried stack with the same identity.
        private boolean follow(boolean originalPresent, Supplier<List<ItemStack>> carried) {
            if (identity == null) return false;
            // A non-empty stack still found in place skips the search entirely.
            if (card.field_77994_a <= 0 || !originalPresent) {
                ItemStack current = null;
                for (ItemStack candidate : carried.get()) {
                    if (candidate.field_77994_a <= 0 || !candidate.func_77969_a(card)) continue;
                    if (!identity.equals(WirelessCardBinding.identity(candidate.func_77978_p()))) continue;
                    // Two carried stacks sharing the identity make the match ambiguous. It fails
                    // without changing card.
                    if (current != null) return false;
                    current = candidate;
                }
                if (current == null) return false;
                card = current;
            }
            // Even after re-attaching, the stack's binding must still equal the one captured at
            // construction, so a card rebound elsewhere stops being tracked.
            return identity.equals(WirelessCardBinding.identity(card.func_77978_p()))
                && binding.equals(WirelessCardBinding.read(card.func_77978_p()));
        }
    }

    public static CardSlot resolve(EntityPlayer player, int location) {
        return resolve(
            player.field_71071_by,
            BaublesCompat.getBaubles(player),
            player.field_71071_by.field_70461_c,
            location);
    }

    private static CardSlot resolve(IInventory main, IInventory worn, int selected, int location) {
        IInventory inventory = location < 0 ? worn : main;
        // Worked cases: 0 gives the selected index, 5 gives main slot 4, and -3 gives worn slot 2.
        // Long math stops negating Integer.MIN_VALUE from overflowing; it becomes 2147483647,
        // which exceeds any inventory size and yields null.
        long index = location == 0 ? selected : location > 0 ? location - 1L : -(long) location - 1L;
        return inventory == null || index < 0 || index >= inventory.func_70302_i_()
            ? null
            : new CardSlot(inventory, (int) index);
    }

    // 0 = held item, positive = main inventory slot + 1, negative = -(bauble slot + 1), MIN_VALUE = not found.
    public static int location(EntityPlayer player, ItemStack card) {
        // Checked before the main array, so a stack that is both func_71045_bC and in a main slot
        // encodes as 0.
        if (card == player.func_71045_bC()) return 0;
        for (int slot = 0; slot < player.field_71071_by.field_70462_a.length; slot++) {
            // Reference equality, so two equal-looking stacks in different slots stay distinct.
            if (player.field_71071_by.field_70462_a[slot] == card) {
                return slot + 1;
            }
        }
        IInventory worn = BaublesCompat.getBaubles(player);
        if (worn != null) {
            for (int slot = 0; slot < worn.func_70302_i_(); slot++) {
                if (worn.func_70301_a(slot) == card) {
                    return -slot - 1;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public static List<ItemStack> carried(EntityPlayer player) {
        return collect(player.field_71071_by.field_70462_a, BaublesCompat.getBaubles(player));
    }

    static boolean hasBoundCard(EntityPlayer player, WirelessFrequency source) {
        return hasBoundCard(player.func_110124_au(), source, carried(player));
    }

    /**
     * Skips null, empty and non-card stacks. It returns on the first card whose binding belongs to
     * owner and whose frequency WirelessFrequencies.same matches source.
     */
    static boolean hasBoundCard(UUID owner, WirelessFrequency source, Iterable<ItemStack> cards) {
        for (ItemStack card : cards) {
            if (card == null || card.field_77994_a <= 0 || !(card.func_77973_b() instanceof WirelessFrequencyCard)) {
                continue;
            }
            WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
            if (binding != null && binding.belongsTo(owner)
                && WirelessFrequencies.same(binding.frequency(), source)) {
                return true;
            }
        }
        return false;
    }

    static WirelessCardSelection.Selection<ItemStack> select(EntityPlayer player, boolean connecting) {
        return WirelessCardSelection.select(
            candidates(player, carried(player), WirelessCardBinding::automatic),
            connecting);
    }

    static List<WirelessCardSelection.Candidate<ItemStack>> candidates(
        EntityPlayer player,
        List<ItemStack> stacks,
        Predicate<NBTTagCompound> enabled) {
        List<WirelessCardSelection.Candidate<ItemStack>> candidates = new ObjectArrayList<>();
        for (ItemStack stack : stacks) {
            if (!(stack.func_77973_b() instanceof WirelessFrequencyCard)) {
                continue;
            }
            NBTTagCompound tag = stack.func_77978_p();
            WirelessCardBinding binding = WirelessCardBinding.read(tag);
            // Flags per stack: whether it is func_71045_bC, whether it is owned (an unbound card
            // counts as owned), whether it is bound, and whether the predicate accepts its tag.
            candidates.add(new WirelessCardSelection.Candidate<>(
                stack,
                stack == player.func_71045_bC(),
                binding == null || binding.belongsTo(player.func_110124_au()),
                binding != null,
                enabled.test(tag)));
        }
        return candidates;
    }

    static List<ItemStack> collect(ItemStack[] main, IInventory worn) {
        List<ItemStack> stacks = new ObjectArrayList<>();
        for (ItemStack stack : main) {
            add(stacks, stack);
        }
        if (worn != null) {
            for (int slot = 0; slot < worn.func_70302_i_(); slot++) {
                add(stacks, worn.func_70301_a(slot));
            }
        }
        return stacks;
    }

    private static void add(List<ItemStack> stacks, ItemStack stack) {
        // Drops null and empty stacks and deduplicates by reference, so a stack reached twice,
        // such as the extra one carriedBy adds, appears once.
        if (stack != null && stack.field_77994_a > 0 && stacks.stream().noneMatch(existing -> existing == stack)) {
            stacks.add(stack);
        }
    }

    /**
     * Every worn slot holding this exact stack is marked dirty and resynced to clients. Then the
     * main inventory is marked dirty and func_75142_b runs on field_71069_bz, and on
     * field_71070_bA only when that is a different object, so one container is not processed
     * twice.
     */
    public static void sync(EntityPlayer player, ItemStack card) {
        IInventory worn = BaublesCompat.getBaubles(player);
        if (worn != null) {
            for (int slot = 0; slot < worn.func_70302_i_(); slot++) {
                if (worn.func_70301_a(slot) == card) {
                    worn.func_70296_d();
                    if (worn instanceof InventoryBaubles inventory) {
                        inventory.syncSlotToClients(slot);
                    }
                }
            }
        }
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        if (player.field_71070_bA != player.field_71069_bz) {
            player.field_71070_bA.func_75142_b();
        }
    }
}
