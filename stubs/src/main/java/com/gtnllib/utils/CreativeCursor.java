// Stand-in for the gtnllib library's CreativeCursor: only what this mod calls.
package com.gtnllib.utils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S2FPacketSetSlot;

public final class CreativeCursor {

    private static final Set<UUID> CREATIVE_SCREEN = ConcurrentHashMap.newKeySet();

    private CreativeCursor() {}

    public static void setCreativeScreen(EntityPlayerMP player, boolean open) {
        if (open) CREATIVE_SCREEN.add(player.func_110124_au());
        else CREATIVE_SCREEN.remove(player.func_110124_au());
    }

    public static void clear(UUID player) {
        CREATIVE_SCREEN.remove(player);
    }

    public static void sync(EntityPlayerMP player) {
        send(player, player.field_71071_by.func_70445_o());
    }

    public static void returnToClient(EntityPlayerMP player) {
        ItemStack cursor = player.field_71071_by.func_70445_o();
        player.field_71071_by.func_70437_b(null);
        send(player, cursor);
    }

    public static void handBack(EntityPlayerMP player) {
        if (CREATIVE_SCREEN.contains(player.func_110124_au())) returnToClient(player);
        else sync(player);
    }

    private static void send(EntityPlayerMP player, ItemStack cursor) {
        if (player.field_71135_a != null) player.field_71135_a.func_147359_a(new S2FPacketSetSlot(-1, -1, cursor));
    }
}
