// Stand-in for Minecraft 1.7.10's NetHandlerPlayServer: only what this mod calls.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer implements INetHandlerPlayServer {

    public final NetworkManager field_147371_a;
    public EntityPlayerMP field_147369_b;

    private final MinecraftServer field_147367_d;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player) {
        this.field_147367_d = server;
        this.field_147371_a = manager;
        manager.func_150719_a(this);
        this.field_147369_b = player;
        player.field_71135_a = this;
    }

    public void func_147359_a(Packet packet) {
        field_147371_a.func_150725_a(packet);
    }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70080_a(x, y, z, yaw, pitch);
    }

    @Override
    public void func_147354_a(C01PacketChatMessage packet) {
        String message = packet.func_149439_c();
        if (message.startsWith("/")) field_147367_d.func_71187_D().func_71556_a(field_147369_b, message);
        else field_147367_d.func_71203_ab().func_148539_a(
            new ChatComponentTranslation("chat.type.text", field_147369_b.func_70005_c_(), message));
    }

    @Override
    public void func_147357_a(C0BPacketEntityAction packet) {
        switch (packet.func_149513_d()) {
            case 1 -> field_147369_b.func_70095_a(true);
            case 2 -> field_147369_b.func_70095_a(false);
            case 4 -> field_147369_b.func_70031_b(true);
            case 5 -> field_147369_b.func_70031_b(false);
            default -> {}
        }
    }

    /** The same click on the server's copy of the window; what changed goes back to the client. */
    @Override
    public void func_147351_a(C0EPacketClickWindow packet) {
        if (field_147369_b.field_71070_bA.field_75152_c != packet.func_149548_c()) return;
        field_147369_b.field_71070_bA.slotClick(packet.func_149544_d(), packet.func_149543_e(), packet.func_149542_h(), field_147369_b);
        field_147369_b.field_71070_bA.func_75142_b();
        func_147359_a(new S2FPacketSetSlot(-1, -1, field_147369_b.field_71071_by.func_70445_o()));
    }
}
