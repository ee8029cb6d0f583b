// Stand-in for Minecraft 1.7.10's S1EPacketRemoveEntityEffect: a potion effect that ended on an entity.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.potion.PotionEffect;

public class S1EPacketRemoveEntityEffect extends Packet {

    private final int field_149079_a;
    private final int field_149078_b;

    public S1EPacketRemoveEntityEffect(int entityId, PotionEffect effect) {
        this.field_149079_a = entityId;
        this.field_149078_b = effect.func_76456_a();
    }

    public int func_149076_c() {
        return field_149079_a;
    }

    public int func_149075_d() {
        return field_149078_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Wrong handlers do nothing here; the game's cast throws.
        if (handler instanceof INetHandlerPlayClient client) client.func_147262_a(this);
    }
}
