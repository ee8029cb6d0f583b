// Stand-in for Minecraft 1.7.10's NetHandlerPlayClient: only what this mod calls.
package net.minecraft.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.INetHandlerPlayClient;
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
import net.minecraft.potion.PotionEffect;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client end of the play connection: sends through its manager and applies what the server sends. */
public class NetHandlerPlayClient implements INetHandlerPlayClient {

    private final Minecraft field_147299_f;
    private final NetworkManager field_147302_e;

    public NetHandlerPlayClient(Minecraft minecraft, NetworkManager manager) {
        this.field_147299_f = minecraft;
        this.field_147302_e = manager;
        manager.func_150719_a(this);
    }

    public NetworkManager func_147298_b() {
        return field_147302_e;
    }

    public void func_147297_a(Packet packet) {
        field_147302_e.func_150725_a(packet);
    }

    @Override
    public void func_147251_a(S02PacketChat packet) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(packet.func_148915_c());
        if (MinecraftForge.EVENT_BUS.post(event) || event.message == null) return;
        field_147299_f.field_71456_v.func_146158_b().func_146227_a(event.message);
    }

    @Override
    public void func_147244_a(S12PacketEntityVelocity packet) {
        if (field_147299_f.field_71441_e == null) return;
        Entity entity = field_147299_f.field_71441_e.func_73045_a(packet.func_149412_c());
        if (entity == null) return;
        entity.field_70159_w = packet.func_149411_d() / 8000.0D;
        entity.field_70181_x = packet.func_149410_e() / 8000.0D;
        entity.field_70179_y = packet.func_149409_f() / 8000.0D;
    }

    @Override
    public void func_147266_a(S2FPacketSetSlot packet) {
        EntityClientPlayerMP player = field_147299_f.field_71439_g;
        if (player == null) return;
        int windowId = packet.func_149175_c();
        if (windowId == -1) {
            player.field_71071_by.func_70437_b(packet.func_149174_e());
        } else if (windowId == 0 || player.field_71070_bA != null && windowId == player.field_71070_bA.field_75152_c) {
            (windowId == 0 ? player.field_71069_bz : player.field_71070_bA).func_75139_a(packet.func_149173_d())
                .func_75215_d(packet.func_149174_e());
        }
    }

    @Override
    public void func_147273_a(S35PacketUpdateTileEntity packet) {
        if (field_147299_f.field_71441_e == null) return;
        TileEntity tile = field_147299_f.field_71441_e
            .func_147438_o(packet.func_148856_c(), packet.func_148855_d(), packet.func_148854_e());
        // Every tile entity found gets onDataPacket. In Minecraft 1.7.10 the handler first checks
        // that the block exists, and its vanilla tile types (spawner, command block, beacon,
        // skull, flower pot) read the packet's NBT directly instead.
        if (tile != null) tile.onDataPacket(field_147302_e, packet);
    }

    @Override
    public void func_147257_a(S09PacketHeldItemChange packet) {
        int slot = packet.func_149385_c();
        if (field_147299_f.field_71439_g != null && slot >= 0 && slot < 9) field_147299_f.field_71439_g.field_71071_by.field_70461_c = slot;
    }

    @Override
    public void func_147270_a(S39PacketPlayerAbilities packet) {
        if (field_147299_f.field_71439_g != null) packet.apply(field_147299_f.field_71439_g.field_71075_bZ);
    }

    @Override
    public void func_147234_a(S23PacketBlockChange packet) {
        if (field_147299_f.field_71441_e == null) return;
        field_147299_f.field_71441_e.func_147492_c(packet.func_148879_d(), packet.func_148878_e(), packet.func_148877_f(),
            packet.field_148883_d, packet.field_148884_e);
    }

    @Override
    public void func_147238_a(S13PacketDestroyEntities packet) {
        if (field_147299_f.field_71441_e == null) return;
        for (int id : packet.func_149098_c()) field_147299_f.field_71441_e.func_73028_b(id);
    }

    @Override
    public void func_147275_a(S18PacketEntityTeleport packet) {
        Entity entity = field_147299_f.field_71441_e == null ? null : field_147299_f.field_71441_e.func_73045_a(packet.func_149451_c());
        if (entity == null) return;
        // The entity is placed at once. Minecraft 1.7.10 also stores the server position and eases
        // the entity there over three ticks through setPositionAndRotation2.
        entity.func_70107_b(packet.func_149449_d() / 32.0D, packet.func_149448_e() / 32.0D + 0.015625D, packet.func_149446_f() / 32.0D);
        entity.field_70177_z = packet.func_149450_g() * 360 / 256.0F;
        entity.field_70125_A = packet.func_149447_h() * 360 / 256.0F;
    }

    @Override
    public void func_147284_a(S1CPacketEntityMetadata packet) {
        Entity entity = field_147299_f.field_71441_e == null ? null : field_147299_f.field_71441_e.func_73045_a(packet.func_149375_d());
        if (entity != null) entity.func_70096_w().func_75687_a(packet.func_149376_c());
    }

    @Override
    public void func_147249_a(S06PacketUpdateHealth packet) {
        EntityClientPlayerMP player = field_147299_f.field_71439_g;
        if (player == null) return;
        // Health is set directly. Minecraft 1.7.10 goes through setPlayerSPHealth, which also runs
        // the damage and hurt timers when health drops.
        player.func_70606_j(packet.func_149332_c());
        player.func_71024_bL().func_75114_a(packet.func_149330_d());
        player.func_71024_bL().func_75119_b(packet.func_149331_e());
    }

    @Override
    public void func_147260_a(S1DPacketEntityEffect packet) {
        Entity entity = field_147299_f.field_71441_e == null ? null : field_147299_f.field_71441_e.func_73045_a(packet.func_149426_d());
        if (entity instanceof EntityLivingBase living) {
            living.func_70690_d(new PotionEffect(packet.func_149427_e() & 255, packet.func_149425_g(), packet.func_149428_f()));
        }
    }

    @Override
    public void func_147262_a(S1EPacketRemoveEntityEffect packet) {
        Entity entity = field_147299_f.field_71441_e == null ? null : field_147299_f.field_71441_e.func_73045_a(packet.func_149076_c());
        if (entity instanceof EntityLivingBase living) living.func_82170_o(packet.func_149075_d());
    }

    /** The server made the player anew: so does the client, with the same id. */
    @Override
    public void func_147280_a(S07PacketRespawn packet) {
        // This only respawns the player and sets its capabilities from the game type. Minecraft
        // 1.7.10 also builds a new client world when the dimension changes, and sets the game type
        // through the player controller.
        field_147299_f.func_71354_a(packet.func_149082_c());
        packet.func_149083_e().func_77147_a(field_147299_f.field_71439_g.field_71075_bZ);
    }

    /** The server placed the player: it stops there, and the client answers with where it now is. */
    @Override
    public void func_147258_a(S08PacketPlayerPosLook packet) {
        EntityClientPlayerMP player = field_147299_f.field_71439_g;
        if (player == null) return;
        player.field_70159_w = player.field_70181_x = player.field_70179_y = 0.0D;
        player.func_70080_a(packet.func_148932_c(), packet.func_148928_d(), packet.func_148933_e(), packet.func_148931_f(),
            packet.func_148930_g());
        // The answer always says not on ground. Minecraft 1.7.10 sends the packet's own flag and,
        // on the first such packet, closes the terrain-loading screen.
        func_147297_a(new C03PacketPlayer.C06PacketPlayerPosLook(player.field_70165_t, player.field_70121_D.field_72338_b,
            player.field_70161_v, player.field_70177_z, player.field_70125_A, false));
    }

    /** The server's clock: the client world's total time follows it. */
    @Override
    public void func_147285_a(S03PacketTimeUpdate packet) {
        // Only the total time is set. Minecraft 1.7.10 also sets the world's time of day from the
        // packet.
        if (field_147299_f.field_71441_e != null) field_147299_f.field_71441_e.func_82738_a(packet.func_149366_c());
    }

    /** The server closed the window: the client closes its screen, sending nothing back. */
    @Override
    public void func_147276_a(S2EPacketCloseWindow packet) {
        if (field_147299_f.field_71439_g != null) field_147299_f.field_71439_g.func_92015_f();
    }

    /** A vanilla mob: made from its EntityList id, placed, moving and with its watched values. */
    @Override
    public void func_147281_a(S0FPacketSpawnMob packet) {
        if (field_147299_f.field_71441_e == null) return;
        Entity entity = EntityList.func_75616_a(packet.func_149025_e(), field_147299_f.field_71441_e);
        if (!(entity instanceof EntityLivingBase living)) return;
        living.field_70759_as = packet.func_149032_n() * 360 / 256.0F;
        living.func_145769_d(packet.func_149024_d());
        living.func_70080_a(packet.func_149023_f() / 32.0D, packet.func_149034_g() / 32.0D, packet.func_149029_h() / 32.0D,
            packet.func_149028_l() * 360 / 256.0F, packet.func_149030_m() * 360 / 256.0F);
        living.field_70159_w = packet.func_149026_i() / 8000.0F;
        living.field_70181_x = packet.func_149033_j() / 8000.0F;
        living.field_70179_y = packet.func_149031_k() / 8000.0F;
        field_147299_f.field_71441_e.func_73027_a(packet.func_149024_d(), living);
        living.func_70096_w().func_75687_a(packet.func_149027_c());
    }

    /** An object of a stood-in type (a dropped item, 2) at its place, with its motion; its watched values follow. */
    @Override
    public void func_147235_a(S0EPacketSpawnObject packet) {
        if (field_147299_f.field_71441_e == null || packet.func_148993_l() != 2) return;
        Entity entity = new EntityItem(field_147299_f.field_71441_e);
        entity.func_70080_a(packet.func_148997_d() / 32.0D, packet.func_148998_e() / 32.0D, packet.func_148994_f() / 32.0D,
            packet.func_149006_k() * 360 / 256.0F, packet.func_149008_j() * 360 / 256.0F);
        field_147299_f.field_71441_e.func_73027_a(packet.func_149001_c(), entity);
        if (packet.func_149009_m() > 0) {
            entity.field_70159_w = packet.func_149010_g() / 8000.0D;
            entity.field_70181_x = packet.func_149004_h() / 8000.0D;
            entity.field_70179_y = packet.func_148999_i() / 8000.0D;
        }
    }

    /** An item picked up leaves the client's world. */
    @Override
    public void func_147246_a(S0DPacketCollectItem packet) {
        // The entity is only removed. Minecraft 1.7.10 first plays the pickup sound and shows the
        // item flying to its collector.
        if (field_147299_f.field_71441_e != null) field_147299_f.field_71441_e.func_73028_b(packet.func_149354_c());
    }

    /** An entity mounts another (or leaves its mount); leads (leash 1) are not drawn here. */
    @Override
    public void func_147243_a(S1BPacketEntityAttach packet) {
        if (field_147299_f.field_71441_e == null || field_147299_f.field_71439_g == null || packet.func_149404_c() != 0) return;
        Entity entity = packet.func_149403_d() == field_147299_f.field_71439_g.func_145782_y() ? field_147299_f.field_71439_g
            : field_147299_f.field_71441_e.func_73045_a(packet.func_149403_d());
        if (entity != null) entity.func_70078_a(field_147299_f.field_71441_e.func_73045_a(packet.func_149402_e()));
    }

    @Override
    public void func_147295_a(S1FPacketSetExperience packet) {
        if (field_147299_f.field_71439_g != null) {
            field_147299_f.field_71439_g.func_71152_a(packet.func_149397_c(), packet.func_149396_d(), packet.func_149395_e());
        }
    }

    @Override
    public void func_147245_a(S31PacketWindowProperty packet) {
        EntityClientPlayerMP player = field_147299_f.field_71439_g;
        if (player != null && player.field_71070_bA != null && player.field_71070_bA.field_75152_c == packet.func_149182_c()) {
            player.field_71070_bA.func_75137_b(packet.func_149181_d(), packet.func_149180_e());
        }
    }

    /** The server's attributes of a living entity: each takes the base value and modifiers sent (one unknown here is made). */
    @Override
    public void func_147290_a(S20PacketEntityProperties packet) {
        Entity entity = field_147299_f.field_71441_e == null ? null : field_147299_f.field_71441_e.func_73045_a(packet.func_149442_c());
        // A non-living entity is skipped here, while Minecraft 1.7.10 throws IllegalStateException
        // for one.
        if (!(entity instanceof EntityLivingBase living)) return;
        BaseAttributeMap map = living.func_110140_aT();
        for (S20PacketEntityProperties.Snapshot snapshot : packet.func_149441_d()) {
            IAttributeInstance instance = map.func_111152_a(snapshot.func_151409_a());
            if (instance == null) {
                instance = map.func_111150_b(new RangedAttribute(snapshot.func_151409_a(), 0.0D, Double.MIN_NORMAL, Double.MAX_VALUE));
            }
            instance.func_111128_a(snapshot.func_151410_b());
            instance.func_142049_d();
            for (AttributeModifier modifier : snapshot.func_151408_c()) instance.func_111121_a(modifier);
        }
    }
}
