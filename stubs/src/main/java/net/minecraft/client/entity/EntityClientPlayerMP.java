// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP: only what this mod calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {

    public final NetHandlerPlayClient field_71174_a;

    public EntityClientPlayerMP(Minecraft minecraft, World world, String name, NetHandlerPlayClient netHandler) {
        super(minecraft, world, name);
        this.field_71174_a = netHandler;
    }

    public void func_71165_d(String message) {
        field_71174_a.func_147297_a(new C01PacketChatMessage(message));
    }

    /** The death screen's respawn button: the server is asked to make the player anew. */
    public void func_71004_bE() {
        field_71174_a.func_147297_a(new C16PacketClientStatus(C16PacketClientStatus.EnumState.PERFORM_RESPAWN));
    }
}
