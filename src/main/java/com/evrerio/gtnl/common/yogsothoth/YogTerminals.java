package com.evrerio.gtnl.common.yogsothoth;

import baubles.common.container.InventoryBaubles;
import baubles.common.lib.PlayerHandler;

import cpw.mods.fml.common.FMLCommonHandler;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The terminals stored in carried Yog-Sothoth rings, on either side: the server reads the records,
 * the client the views its sync built.
 */
public class YogTerminals {

    @FunctionalInterface
    public interface ClientStored {

        List<ItemStack> stored(UUID id, int generation);
    }

    private static ClientStored clientStored;
    private static Function<EntityPlayer, ItemStack> clientOpened;

    public static void setClient(ClientStored stored, Function<EntityPlayer, ItemStack> opened) {
        clientStored = stored;
        clientOpened = opened;
    }

    private static boolean client() {
        return FMLCommonHandler.instance()
            .getEffectiveSide()
            .isClient();
    }

    /** The terminals stored in a ring, without the one disguised out of it and without empty entries. */
    public static List<ItemStack> stored(ItemStack yog) {
        UUID id = YogToken.id(yog);
        if (id == null) return Collections.emptyList();
        int generation = YogToken.generation(yog);
        if (client()) {
            return clientStored == null ? Collections.emptyList() : clientStored.stored(id, generation);
        }
        YogRecord record = YogTerminalStorage.get(id);
        if (record == null || record.generation != generation) return Collections.emptyList();
        List<ItemStack> stored = new ObjectArrayList<>(record.size());
        for (int index = 0; index < record.size(); index++) {
            ItemStack stack = record.get(index);
            if (stack != null && index != record.active) stored.add(stack);
        }
        return stored;
    }

    /** Every terminal stored in the rings a player carries, baubles first, each ring once. */
    public static List<ItemStack> carried(EntityPlayer player) {
        List<ItemStack> carried = new ObjectArrayList<>();
        Set<UUID> seen = new ObjectOpenHashSet<>();
        InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) {
            for (int slot = 0; slot < baubles.func_70302_i_(); slot++) addStored(carried, seen, baubles.func_70301_a(slot));
        }
        for (ItemStack stack : player.field_71071_by.field_70462_a) addStored(carried, seen, stack);
        return carried;
    }

    private static void addStored(List<ItemStack> carried, Set<UUID> seen, ItemStack stack) {
        UUID id = YogToken.id(stack);
        if (id != null && seen.add(id)) carried.addAll(stored(stack));
    }

    /**
     * Where a terminal is carried: its own main inventory slot, or the main slot (or 100 + the
     * bauble slot) of the ring storing it; -1 when the player does not carry it.
     */
    public static int slotOf(EntityPlayer player, ItemStack terminal) {
        if (terminal == null) return -1;
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int slot = 0; slot < main.length; slot++) {
            if (main[slot] == terminal || YogToken.isYog(main[slot]) && holds(main[slot], terminal)) return slot;
        }
        InventoryBaubles baubles = PlayerHandler.getPlayerBaubles(player);
        if (baubles != null) {
            for (int slot = 0; slot < baubles.func_70302_i_(); slot++) {
                ItemStack stack = baubles.func_70301_a(slot);
                if (stack == terminal || YogToken.isYog(stack) && holds(stack, terminal)) return 100 + slot;
            }
        }
        return -1;
    }

    private static boolean holds(ItemStack yog, ItemStack terminal) {
        for (ItemStack stored : stored(yog)) {
            if (stored == terminal) return true;
        }
        return false;
    }

    /** The terminal a player is using through a ring right now, or null. */
    public static ItemStack opened(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K) {
            return clientOpened == null ? null : clientOpened.apply(player);
        }
        return YogTerminalService.opened(player);
    }
}
