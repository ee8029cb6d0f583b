// Stand-in for Minecraft 1.7.10's C13PacketPlayerAbilities: the client player started or stopped flying.
package net.minecraft.network.play.client;

import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C13PacketPlayerAbilities extends Packet {

    private final boolean field_149498_b;

    public C13PacketPlayerAbilities(PlayerCapabilities abilities) {
        // Only the flying flag is kept; the game's packet copies every ability.
        this.field_149498_b = abilities.field_75100_b;
    }

    public boolean func_149488_d() {
        return field_149498_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147348_a(this);
    }
}
