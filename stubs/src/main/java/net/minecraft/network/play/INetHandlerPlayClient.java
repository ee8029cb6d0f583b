// Stand-in for Minecraft 1.7.10's INetHandlerPlayClient: only what this mod calls.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.network.play.server.S06PacketUpdateHealth;
import net.minecraft.network.play.server.S07PacketRespawn;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S09PacketHeldItemChange;
import net.minecraft.network.play.server.S0DPacketCollectItem;
import net.minecraft.network.play.server.S0EPacketSpawnObject;
import net.minecraft.network.play.server.S0FPacketSpawnMob;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S13PacketDestroyEntities;
import net.minecraft.network.play.server.S18PacketEntityTeleport;
import net.minecraft.network.play.server.S1BPacketEntityAttach;
import net.minecraft.network.play.server.S1CPacketEntityMetadata;
import net.minecraft.network.play.server.S1DPacketEntityEffect;
import net.minecraft.network.play.server.S1EPacketRemoveEntityEffect;
import net.minecraft.network.play.server.S1FPacketSetExperience;
import net.minecraft.network.play.server.S20PacketEntityProperties;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S2EPacketCloseWindow;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.network.play.server.S31PacketWindowProperty;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.network.play.server.S39PacketPlayerAbilities;

/**
 * Declares the client-side handlers that each server packet's func_148833_a calls once it finds
 * this interface. Only these 24 are declared, unlike Minecraft 1.7.10's interface, which has one
 * for every server-to-client play packet.
 */
public interface INetHandlerPlayClient extends INetHandler {

    void func_147251_a(S02PacketChat packet);

    void func_147244_a(S12PacketEntityVelocity packet);

    void func_147266_a(S2FPacketSetSlot packet);

    void func_147273_a(S35PacketUpdateTileEntity packet);

    void func_147257_a(S09PacketHeldItemChange packet);

    void func_147270_a(S39PacketPlayerAbilities packet);

    void func_147234_a(S23PacketBlockChange packet);

    void func_147238_a(S13PacketDestroyEntities packet);

    void func_147275_a(S18PacketEntityTeleport packet);

    void func_147284_a(S1CPacketEntityMetadata packet);

    void func_147249_a(S06PacketUpdateHealth packet);

    void func_147260_a(S1DPacketEntityEffect packet);

    void func_147262_a(S1EPacketRemoveEntityEffect packet);

    void func_147280_a(S07PacketRespawn packet);

    void func_147258_a(S08PacketPlayerPosLook packet);

    void func_147285_a(S03PacketTimeUpdate packet);

    void func_147276_a(S2EPacketCloseWindow packet);

    void func_147281_a(S0FPacketSpawnMob packet);

    void func_147235_a(S0EPacketSpawnObject packet);

    void func_147246_a(S0DPacketCollectItem packet);

    void func_147243_a(S1BPacketEntityAttach packet);

    void func_147295_a(S1FPacketSetExperience packet);

    void func_147245_a(S31PacketWindowProperty packet);

    void func_147290_a(S20PacketEntityProperties packet);
}
