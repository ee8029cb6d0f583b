// Stand-in for Minecraft 1.7.10's S1DPacketEntityEffect: a potion effect an entity got or whose strength changed.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.potion.PotionEffect;

public class S1DPacketEntityEffect extends Packet {

    private final int field_149434_a;
    private final byte field_149432_b;
    private final byte field_149433_c;
    private final short field_149431_d;

    public S1DPacketEntityEffect(int entityId, PotionEffect effect) {
        this.field_149434_a = entityId;
        this.field_149432_b = (byte) (effect.func_76456_a() & 255);
        this.field_149433_c = (byte) (effect.func_76458_c() & 255);
        this.field_149431_d = (short) Math.min(effect.func_76459_b(), Short.MAX_VALUE);
    }

    public int func_149426_d() {
        return field_149434_a;
    }

    public byte func_149427_e() {
        return field_149432_b;
    }

    public byte func_149428_f() {
        return field_149433_c;
    }

    public short func_149425_g() {
        return field_149431_d;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // An unmatched handler is a no-op here, while the game's packet throws a cast error.
        if (handler instanceof INetHandlerPlayClient client) client.func_147260_a(this);
    }
}
