// Stand-in for Minecraft 1.7.10's EntityTrackerEntry: one tracked entity and the players that see it.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ServersideAttributeMap;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S0EPacketSpawnObject;
import net.minecraft.network.play.server.S0FPacketSpawnMob;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S13PacketDestroyEntities;
import net.minecraft.network.play.server.S18PacketEntityTeleport;
import net.minecraft.network.play.server.S1BPacketEntityAttach;
import net.minecraft.network.play.server.S1CPacketEntityMetadata;
import net.minecraft.network.play.server.S20PacketEntityProperties;

import cpw.mods.fml.common.network.internal.FMLMessage;
import cpw.mods.fml.common.registry.EntityRegistry;

public class EntityTrackerEntry {

    public final Entity field_73132_a;
    public final int field_73130_b;
    public final int field_73131_c;
    private final boolean field_73143_t;
    public int field_73136_m;
    private final EntityRegistry.EntityRegistration registration;
    private S18PacketEntityTeleport lastPosition;
    private double lastMotionX, lastMotionY, lastMotionZ;
    public final Set<EntityPlayerMP> field_73134_o = new HashSet<>();

    public EntityTrackerEntry(Entity entity, int range, int frequency, boolean velocity, EntityRegistry.EntityRegistration registration) {
        this.field_73132_a = entity;
        this.field_73130_b = range;
        this.field_73131_c = frequency;
        this.field_73143_t = velocity;
        this.registration = registration;
        this.lastPosition = new S18PacketEntityTeleport(entity);
    }

    /**
     * Each server tick: who sees the entity; every few ticks (or when its watched values changed) its position when it
     * moved or turned, and every 60 ticks anyway, its motion when it changed by more than 0.02 or came to rest, and its
     * changed watched values and attributes; a velocity the server set (field_70133_I) goes at once.
     */
    public void func_73122_a(List<EntityPlayer> players) {
        func_73125_b(players);
        Entity e = field_73132_a;
        DataWatcher watcher = e.func_70096_w();
        int ticks = field_73136_m++;
        if (ticks % field_73131_c == 0 || watcher.func_75684_a()) {
            S18PacketEntityTeleport position = new S18PacketEntityTeleport(e);
            if (ticks % 60 == 0 || position.func_149449_d() != lastPosition.func_149449_d()
                || position.func_149448_e() != lastPosition.func_149448_e() || position.func_149446_f() != lastPosition.func_149446_f()
                || position.func_149450_g() != lastPosition.func_149450_g() || position.func_149447_h() != lastPosition.func_149447_h()) {
                func_151259_a(position);
                lastPosition = position;
            }
            double dx = e.field_70159_w - lastMotionX, dy = e.field_70181_x - lastMotionY, dz = e.field_70179_y - lastMotionZ;
            double change = dx * dx + dy * dy + dz * dz;
            boolean resting = e.field_70159_w == 0.0D && e.field_70181_x == 0.0D && e.field_70179_y == 0.0D;
            if (field_73143_t && (change > 0.02D * 0.02D || change > 0.0D && resting)) {
                func_151259_a(new S12PacketEntityVelocity(e));
                lastMotionX = e.field_70159_w;
                lastMotionY = e.field_70181_x;
                lastMotionZ = e.field_70179_y;
            }
            if (watcher.func_75684_a()) func_151261_b(new S1CPacketEntityMetadata(e.func_145782_y(), watcher, false));
            if (e instanceof EntityLivingBase living) {
                Set<IAttributeInstance> changed = ((ServersideAttributeMap) living.func_110140_aT()).func_111161_b();
                if (!changed.isEmpty()) func_151261_b(new S20PacketEntityProperties(e.func_145782_y(), changed));
                changed.clear();
            }
        }
        if (e.field_70133_I) {
            func_151261_b(new S12PacketEntityVelocity(e));
            e.field_70133_I = false;
        }
    }

    public void func_151259_a(Packet packet) {
        for (EntityPlayerMP player : field_73134_o) if (player.field_71135_a != null) player.field_71135_a.func_147359_a(packet);
    }

    /** To the players that see the entity and, for a player, to its own client. */
    public void func_151261_b(Packet packet) {
        func_151259_a(packet);
        if (field_73132_a instanceof EntityPlayerMP self && self.field_71135_a != null) self.field_71135_a.func_147359_a(packet);
    }

    public void func_73118_a() {
        func_151259_a(new S13PacketDestroyEntities(field_73132_a.func_145782_y()));
    }

    /**
     * A player in range (on both horizontal axes) starts seeing the entity with its spawn message (a mob's with its motion;
     * a dropped item's as an object of type 2, then its watched values: its stack), then its attributes, whom it rides and
     * who rides it, unless that is the watching player; one out of range stops. The host shows no player on another
     * player's client, so a player's entry has no watchers.
     */
    public void func_73117_b(EntityPlayerMP player) {
        if (field_73132_a instanceof EntityPlayer) return;
        double dx = player.field_70165_t - field_73132_a.field_70165_t, dz = player.field_70161_v - field_73132_a.field_70161_v;
        boolean inRange = dx >= -field_73130_b && dx <= field_73130_b && dz >= -field_73130_b && dz <= field_73130_b;
        if (inRange && field_73134_o.add(player) && player.field_71135_a != null) {
            if (field_73132_a instanceof EntityItem) {
                player.field_71135_a.func_147359_a(new S0EPacketSpawnObject(field_73132_a, 2, 1));
                player.field_71135_a.func_147359_a(new S1CPacketEntityMetadata(field_73132_a.func_145782_y(), field_73132_a.func_70096_w(), true));
                player.field_71135_a.func_147359_a(new S12PacketEntityVelocity(field_73132_a));
            } else if (registration == null) {
                player.field_71135_a.func_147359_a(new S0FPacketSpawnMob((EntityLivingBase) field_73132_a));
            } else {
                player.field_71135_a.func_147359_a(new FMLMessage.EntitySpawnMessage(registration, field_73132_a));
                if (field_73143_t) player.field_71135_a.func_147359_a(new S12PacketEntityVelocity(field_73132_a));
            }
            if (field_73132_a instanceof EntityLivingBase living) {
                ServersideAttributeMap attributes = (ServersideAttributeMap) living.func_110140_aT();
                player.field_71135_a.func_147359_a(new S20PacketEntityProperties(living.func_145782_y(), attributes.func_111160_c()));
            }
            Entity mount = field_73132_a.field_70154_o, rider = field_73132_a.field_70153_n;
            if (mount != null) player.field_71135_a.func_147359_a(new S1BPacketEntityAttach(0, field_73132_a, mount));
            if (rider != null && rider != player) {
                player.field_71135_a.func_147359_a(new S1BPacketEntityAttach(0, rider, field_73132_a));
            }
        } else if (!inRange && field_73134_o.remove(player) && player.field_71135_a != null) {
            player.field_71135_a.func_147359_a(new S13PacketDestroyEntities(field_73132_a.func_145782_y()));
        }
    }

    public void func_73125_b(List<EntityPlayer> players) {
        field_73134_o.retainAll(players);
        for (EntityPlayer player : new ArrayList<>(players)) if (player instanceof EntityPlayerMP mp) func_73117_b(mp);
    }
}
