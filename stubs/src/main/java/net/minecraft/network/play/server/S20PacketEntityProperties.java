// Stand-in for Minecraft 1.7.10's S20PacketEntityProperties: an entity's attributes (base value and modifiers) by name.
package net.minecraft.network.play.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S20PacketEntityProperties extends Packet {

    private final int field_149445_a;
    private final List<Snapshot> field_149444_b = new ArrayList<>();

    public S20PacketEntityProperties(int id, Collection<IAttributeInstance> attributes) {
        this.field_149445_a = id;
        for (IAttributeInstance instance : attributes) {
            field_149444_b.add(new Snapshot(instance.func_111123_a().func_111108_a(), instance.func_111125_b(), instance.func_111122_c()));
        }
    }

    public int func_149442_c() {
        return field_149445_a;
    }

    public List<Snapshot> func_149441_d() {
        return field_149444_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Handlers that are not the client's are passed over here; the game casts them and throws.
        if (handler instanceof INetHandlerPlayClient client) client.func_147290_a(this);
    }

    public record Snapshot(String func_151409_a, double func_151410_b, Collection<AttributeModifier> func_151408_c) {}
}
