// Stand-in for Minecraft 1.7.10's S02PacketChat: only what this mod calls.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.IChatComponent;

public class S02PacketChat extends Packet {

    private final IChatComponent field_148919_a;

    public S02PacketChat(IChatComponent message) {
        this.field_148919_a = message;
    }

    public IChatComponent func_148915_c() {
        return field_148919_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A wrong handler is ignored here; the game's cast would throw.
        if (handler instanceof INetHandlerPlayClient client) client.func_147251_a(this);
    }
}
