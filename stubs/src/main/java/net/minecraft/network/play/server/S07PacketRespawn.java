// Stand-in for Minecraft 1.7.10's S07PacketRespawn: the player was made anew in the dimension, with the game type.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.world.WorldSettings;

public class S07PacketRespawn extends Packet {

    private final int field_149088_a;
    private final WorldSettings.GameType field_149087_d;

    /**
     * Takes no difficulty or world type, which the game's constructor also needs.
     */
    public S07PacketRespawn(int dimension, WorldSettings.GameType gameType) {
        this.field_149088_a = dimension;
        this.field_149087_d = gameType;
    }

    public int func_149082_c() {
        return field_149088_a;
    }

    public WorldSettings.GameType func_149083_e() {
        return field_149087_d;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147280_a(this);
    }
}
