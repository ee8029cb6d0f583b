// Stand-in for Minecraft 1.7.10's ServerConfigurationManager: only what this mod calls.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;

public class ServerConfigurationManager {

    private final MinecraftServer field_72400_f;
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<>();
    public boolean field_72407_n;

    public ServerConfigurationManager(MinecraftServer server) {
        this.field_72400_f = server;
    }

    public void func_72377_c(EntityPlayerMP player) {
        field_72404_b.add(player);
        field_72400_f.func_71218_a(player.field_71093_bK).func_72838_d(player);
    }

    public void func_72367_e(EntityPlayerMP player) {
        player.field_70170_p.func_72900_e(player);
        field_72404_b.remove(player);
    }

    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP player : field_72404_b) if (player.func_70005_c_().equalsIgnoreCase(name)) return player;
        return null;
    }

    public void func_148540_a(Packet packet) {
        for (EntityPlayerMP player : field_72404_b) {
            if (player.field_71135_a != null) player.field_71135_a.func_147359_a(packet);
        }
    }

    public void func_148539_a(IChatComponent message) {
        for (EntityPlayerMP player : field_72404_b) player.func_145747_a(message);
    }
}
