// Stand-in for Minecraft 1.7.10's C02PacketUseEntity: the player attacks an entity (the attack action only).
package net.minecraft.network.play.client;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.world.World;

public class C02PacketUseEntity extends Packet {

    private final int field_149567_a;
    private final Action field_149566_b;

    public enum Action {
        ATTACK
    }

    public C02PacketUseEntity(Entity entity, Action action) {
        this.field_149567_a = entity.func_145782_y();
        this.field_149566_b = action;
    }

    public Entity func_149564_a(World world) {
        return world.func_73045_a(field_149567_a);
    }

    public Action func_149565_c() {
        return field_149566_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A handler that is not a server play handler is ignored in this stub; Minecraft casts and
        // throws.
        if (handler instanceof INetHandlerPlayServer server) server.func_147340_a(this);
    }
}
