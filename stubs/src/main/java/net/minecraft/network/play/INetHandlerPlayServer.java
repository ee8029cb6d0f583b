// Stand-in for Minecraft 1.7.10's INetHandlerPlayServer: only what this mod calls.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0CPacketInput;
import net.minecraft.network.play.client.C0DPacketCloseWindow;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.network.play.client.C11PacketEnchantItem;
import net.minecraft.network.play.client.C13PacketPlayerAbilities;
import net.minecraft.network.play.client.C16PacketClientStatus;

/**
 * Declares the server-side handlers that client packets dispatch to, and NetHandlerPlayServer
 * implements them. Only these 13 are declared, unlike Minecraft's interface, which has one per
 * client packet.
 */
public interface INetHandlerPlayServer extends INetHandler {

    void func_147354_a(C01PacketChatMessage packet);

    void func_147357_a(C0BPacketEntityAction packet);

    void func_147351_a(C0EPacketClickWindow packet);

    void func_147342_a(C16PacketClientStatus packet);

    void func_147346_a(C08PacketPlayerBlockPlacement packet);

    void func_147340_a(C02PacketUseEntity packet);

    void func_147345_a(C07PacketPlayerDigging packet);

    void func_147356_a(C0DPacketCloseWindow packet);

    void func_147355_a(C09PacketHeldItemChange packet);

    void func_147358_a(C0CPacketInput packet);

    void func_147338_a(C11PacketEnchantItem packet);

    void func_147347_a(C03PacketPlayer packet);

    void func_147348_a(C13PacketPlayerAbilities packet);
}
