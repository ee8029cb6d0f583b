// Stand-in for Minecraft 1.7.10's ServerConfigurationManager: only what this mod calls.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S07PacketRespawn;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.IPlayerFileData;

public class ServerConfigurationManager {

    private final MinecraftServer field_72400_f;
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<>();
    public boolean field_72407_n;
    private IPlayerFileData field_72412_k;

    public ServerConfigurationManager(MinecraftServer server) {
        this.field_72400_f = server;
    }

    /** The players' data is kept by the worlds' save handler. */
    public void func_72364_a(WorldServer[] worlds) {
        field_72412_k = worlds[0].func_72860_G().func_75756_e();
    }

    /** Reads the player's saved data into it; null for a player new to this world. */
    public NBTTagCompound func_72380_a(EntityPlayerMP player) {
        return field_72412_k == null ? null : field_72412_k.func_75752_b(player);
    }

    protected void func_72391_b(EntityPlayerMP player) {
        if (field_72412_k != null) field_72412_k.func_75753_a(player);
    }

    /** The player enters its world, whose blocks it is sent, and the list. */
    public void func_72377_c(EntityPlayerMP player) {
        field_72404_b.add(player);
        WorldServer world = field_72400_f.func_71218_a(player.field_71093_bK);
        world.func_72838_d(player);
        world.sendBlocksTo(player);
        player.field_71069_bz.func_75132_a(player);
    }

    /** The player leaves the game: FML's logout event, its data is saved, then it leaves its world and the list. */
    public void func_72367_e(EntityPlayerMP player) {
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
        func_72391_b(player);
        player.field_70170_p.func_72900_e(player);
        field_72404_b.remove(player);
    }

    /**
     * Replaces a dead player with a new entity in the given dimension (the overworld if there is none), keeping its
     * connection and id, at the world's spawn (raised until it is clear of blocks); the stand-in has no beds.
     */
    public EntityPlayerMP func_72368_a(EntityPlayerMP player, int dimension, boolean conqueredEnd) {
        WorldServer world = field_72400_f.func_71218_a(dimension);
        dimension = world.field_73011_w.field_76574_g;
        player.field_70170_p.func_72900_e(player);
        field_72404_b.remove(player);
        EntityPlayerMP respawned = new EntityPlayerMP(field_72400_f, world, player.func_70005_c_(), new ItemInWorldManager(world));
        respawned.field_71135_a = player.field_71135_a;
        if (respawned.field_71135_a != null) respawned.field_71135_a.field_147369_b = respawned;
        respawned.func_71049_a(player, conqueredEnd);
        respawned.field_71093_bK = dimension;
        respawned.func_145769_d(player.func_145782_y());
        respawned.field_71134_c.func_73076_a(player.field_71134_c.func_73081_b());
        ChunkCoordinates spawn = world.func_72861_E();
        respawned.func_70012_b(spawn.field_71574_a + 0.5D, spawn.field_71572_b, spawn.field_71573_c + 0.5D, 0.0F, 0.0F);
        while (!world.func_72945_a(respawned, respawned.field_70121_D).isEmpty()) {
            respawned.func_70107_b(respawned.field_70165_t, respawned.field_70163_u + 1.0D, respawned.field_70161_v);
        }
        if (respawned.field_71135_a != null) {
            respawned.field_71135_a.func_147359_a(new S07PacketRespawn(dimension, respawned.field_71134_c.func_73081_b()));
            respawned.field_71135_a.func_147364_a(respawned.field_70165_t, respawned.field_70163_u, respawned.field_70161_v,
                respawned.field_70177_z, respawned.field_70125_A);
        }
        func_72377_c(respawned);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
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

    public void func_148537_a(Packet packet, int dimension) {
        for (EntityPlayerMP player : field_72404_b) {
            if (player.field_71093_bK == dimension && player.field_71135_a != null) player.field_71135_a.func_147359_a(packet);
        }
    }

    public void func_148539_a(IChatComponent message) {
        for (EntityPlayerMP player : field_72404_b) player.func_145747_a(message);
    }
}
