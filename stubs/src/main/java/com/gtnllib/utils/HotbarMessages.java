// Stand-in for the gtnllib library's HotbarMessages: only what this mod calls.
package com.gtnllib.utils;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IChatComponent;

public final class HotbarMessages {

    private HotbarMessages() {}

    public static void send(EntityPlayer player, IChatComponent message) {
        player.func_145747_a(message);
    }

    public static void send(EntityPlayer player, IChatComponent message, int ticks) {
        send(player, message);
    }
}
