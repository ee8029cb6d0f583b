// Stand-in for Minecraft 1.7.10's INetHandlerPlayServer: only what this mod calls.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0EPacketClickWindow;

public interface INetHandlerPlayServer extends INetHandler {

    void func_147354_a(C01PacketChatMessage packet);

    void func_147357_a(C0BPacketEntityAction packet);

    void func_147351_a(C0EPacketClickWindow packet);
}
