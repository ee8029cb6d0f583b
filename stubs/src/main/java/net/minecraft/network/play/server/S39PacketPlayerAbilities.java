// Stand-in for Minecraft 1.7.10's S39PacketPlayerAbilities: the server player's abilities, for the client player.
package net.minecraft.network.play.server;

import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S39PacketPlayerAbilities extends Packet {

    private final boolean field_149119_a;
    private final boolean field_149117_b;
    private final boolean field_149118_c;
    private final boolean field_149115_d;
    private final float field_149116_e;

    /**
     * Copies no walk speed, which the game's packet carries alongside the fly speed.
     */
    public S39PacketPlayerAbilities(PlayerCapabilities abilities) {
        this.field_149119_a = abilities.field_75102_a;
        this.field_149117_b = abilities.field_75100_b;
        this.field_149118_c = abilities.field_75101_c;
        this.field_149115_d = abilities.field_75098_d;
        this.field_149116_e = abilities.func_75093_a();
    }

    /** Writes the abilities into the receiving player's. */
    public void apply(PlayerCapabilities abilities) {
        abilities.field_75102_a = field_149119_a;
        abilities.field_75100_b = field_149117_b;
        abilities.field_75101_c = field_149118_c;
        abilities.field_75098_d = field_149115_d;
        abilities.func_75092_a(field_149116_e);
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147270_a(this);
    }
}
