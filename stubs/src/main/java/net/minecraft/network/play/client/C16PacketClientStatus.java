// Stand-in for Minecraft 1.7.10's C16PacketClientStatus: the client asks to respawn (the death screen's button).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C16PacketClientStatus extends Packet {

    private final EnumState field_149437_a;

    public enum EnumState {
        /**
         * The game's enum also has REQUEST_STATS and OPEN_INVENTORY_ACHIEVEMENT.
         */
        PERFORM_RESPAWN
    }

    public C16PacketClientStatus(EnumState state) {
        this.field_149437_a = state;
    }

    public EnumState func_149435_c() {
        return field_149437_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147342_a(this);
    }
}
