// Stand-in for Minecraft 1.7.10's C07PacketPlayerDigging: the player starts hitting a block (status 0), drops from its held slot (4, 3 the whole stack) or stops using its item (5).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C07PacketPlayerDigging extends Packet {

    private final int field_149511_a;
    private final int field_149509_b;
    private final int field_149510_c;
    private final int field_149507_d;
    private final int field_149508_e;

    public C07PacketPlayerDigging(int status, int x, int y, int z, int side) {
        this.field_149508_e = status;
        this.field_149511_a = x;
        this.field_149509_b = y;
        this.field_149510_c = z;
        this.field_149507_d = side;
    }

    public int func_149505_c() {
        return field_149511_a;
    }

    public int func_149503_d() {
        return field_149509_b;
    }

    public int func_149502_e() {
        return field_149510_c;
    }

    public int func_149501_f() {
        return field_149507_d;
    }

    public int func_149506_g() {
        return field_149508_e;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147345_a(this);
    }
}
