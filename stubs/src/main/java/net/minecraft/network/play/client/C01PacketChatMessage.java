// Stand-in for Minecraft 1.7.10's C01PacketChatMessage: only what this mod calls.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C01PacketChatMessage extends Packet {

    private final String field_149440_a;

    public C01PacketChatMessage(String message) {
        this.field_149440_a = message.length() > 100 ? message.substring(0, 100) : message;
    }

    public String func_149439_c() {
        return field_149440_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Other handlers are ignored here, where Minecraft casts and throws.
        if (handler instanceof INetHandlerPlayServer server) server.func_147354_a(this);
    }
}
