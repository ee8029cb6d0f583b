// Stand-in for Minecraft 1.7.10's S23PacketBlockChange: a block and its metadata at one place, read when made.
package net.minecraft.network.play.server;

import net.minecraft.block.Block;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.world.World;

public class S23PacketBlockChange extends Packet {

    private final int field_148887_a;
    private final int field_148885_b;
    private final int field_148886_c;
    public Block field_148883_d;
    public int field_148884_e;

    public S23PacketBlockChange(int x, int y, int z, World world) {
        this.field_148887_a = x;
        this.field_148885_b = y;
        this.field_148886_c = z;
        this.field_148883_d = world.func_147439_a(x, y, z);
        this.field_148884_e = world.func_72805_g(x, y, z);
    }

    public int func_148879_d() {
        return field_148887_a;
    }

    public int func_148878_e() {
        return field_148885_b;
    }

    public int func_148877_f() {
        return field_148886_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // This stub ignores a non-client handler; the game's packet throws on the cast.
        if (handler instanceof INetHandlerPlayClient client) client.func_147234_a(this);
    }
}
